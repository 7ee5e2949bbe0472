/*
 * Shows a four-card onboarding walkthrough and then sends the user to MainActivity. onCreate reads
 * the "finishedIntro" preference, and if its "end" value contains "yes" it opens the main screen
 * at once; otherwise it builds the cards, colors, font and indicators and hands them to the base
 * activity. Each of the three finish callbacks leads to openMainActivity, but only
 * onFinishButtonPressedEnd stores the flag that skips the intro later.
 */
package com.synera;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import com.shashank.sony.fancywalkthroughlib.FancyWalkthroughActivity;
import com.shashank.sony.fancywalkthroughlib.FancyWalkthroughCard;

import java.util.ArrayList;
import java.util.List;

public
class MainIntro
            extends FancyWalkthroughActivity
{

  @Override
  protected
    void onCreate(Bundle savedInstanceState)
  {

    super.onCreate(savedInstanceState);

    try
    {
      // With a null default, a first launch reads null, the check below fails and the walkthrough
      // is built.
      SharedPreferences prefs = getSharedPreferences("finishedIntro", MODE_PRIVATE);
      String introEnd = prefs.getString("end", null);
      // Intro already finished once: go straight to the main screen
      if (introEnd != null && introEnd.contains("yes"))
        try
        {
          // onCreate carries on after this call, so the card setup below also runs while the
          // activity finishes.
          openMainActivity();
        }
        catch (Exception e)
        {
          Log.e("TAG", "onCreate: " + e);
        }
    }
    catch (Exception e)
    {

    }


    // تنظیم رنگ نوار وضعیت در صورت نیاز
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      // ابتدا بررسی کنید که تضمین شود FLAG_TRANSLUCENT_STATUS وجود ندارد
      try {
        // The translucent flag is cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS added so the bar
        // colors below take effect; these window calls need API 21, hence the version check.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark)); // تنظیم رنگ نوار وضعیت
        getWindow().setNavigationBarColor(getResources().getColor(R.color.colorPrimaryDark)); // تنظیم رنگ نوار ناوبری
      } catch (Exception e) {
        e.printStackTrace();
      }
    }


    FancyWalkthroughCard fancyWalkthroughCard = new FancyWalkthroughCard("قیمت لحظه ای", "دریافت قیمت لحظه ای و آنلاین ارزهای دیجیتال", R.drawable.gheymat);
    FancyWalkthroughCard fancyWalkthroughCard2 = new FancyWalkthroughCard(" اخبار ", "دریافت تازه ترین اخبار بازار کریپتو و ارزهای دیجیتال", R.drawable.akhbar);
    FancyWalkthroughCard fancyWalkthroughCard3 = new FancyWalkthroughCard(" تحلیل ", "دریافت تحلیل های روزانه و کاربردی رمزارزها", R.drawable.tahlil);
    FancyWalkthroughCard fancyWalkthroughCard4 = new FancyWalkthroughCard("سیگنال ترید", "دریافت رایگان سیگنال ترید با وین ریت بالا", R.drawable.signal);



    fancyWalkthroughCard.setBackgroundColor(R.color.colorPrimaryDark);
    fancyWalkthroughCard.setIconLayoutParams(800, 800, 0, 0, 0, 0);
    fancyWalkthroughCard.setDisplaySkip(true);



    fancyWalkthroughCard2.setBackgroundColor(R.color.colorPrimaryDark);
    fancyWalkthroughCard2.setIconLayoutParams(800, 800, 0, 0, 0, 0);
    fancyWalkthroughCard2.setDisplaySkip(true);

    fancyWalkthroughCard3.setBackgroundColor(R.color.colorPrimaryDark);
    fancyWalkthroughCard3.setIconLayoutParams(800, 800, 0, 0, 0, 0);
    fancyWalkthroughCard3.setDisplaySkip(true);


    fancyWalkthroughCard4.setBackgroundColor(R.color.colorPrimaryDark);
    // Unlike the other three cards, this last one never calls setDisplaySkip, so it keeps the
    // library's default.
    fancyWalkthroughCard4.setIconLayoutParams(800, 800, 0, 0, 0, 0);



    List
      <FancyWalkthroughCard>
      pages
      = new ArrayList<>();
    pages.add(fancyWalkthroughCard);


    pages.add(fancyWalkthroughCard2);
    pages.add(fancyWalkthroughCard3);
    pages.add(fancyWalkthroughCard4);


    // Colors are applied to every card already in the list, so any new card must be added above
    // this loop to get them.
    for (FancyWalkthroughCard page : pages)
    {
      page.setTitleColor(R.color.colorTitle);
      page.setDescriptionColor(R.color.colorDescr);
    }

    this.setFinishButtonTitle("  ادامــه  ");
    this.setFont(Typeface.createFromAsset(getApplicationContext().getAssets(),
                                          "fonts/IRYekanBold.ttf"));
    this.showNavigationControls(true);
    this.setColorBackground(R.color.colorPrimary);
    this.setInactiveIndicatorColor(R.color.grey_600);
    this.setActiveIndicatorColor(R.color.colorPrimary);


    this.setOnboardPages(pages);
  }






  private
    void openMainActivity()
  {
      // A fixed address is passed under the "link" extra; finish() then drops this activity so
      // Back does not return to the intro.
      Intent intent = new Intent(MainIntro.this, MainActivity.class);
      overridePendingTransition(0, 0);
        String myUrl = "https://wp-demo.example/demo/wood/";
        intent.putExtra("link", myUrl);
      startActivity(intent);
      finish();
      // Calling overridePendingTransition(0, 0) again after finish() also suppresses the closing
      // animation.
      overridePendingTransition(0, 0);
  }

  private
    boolean isValidUrl(String url)
  {
    if (url == null) return false;

    // Accept only http and https schemes
    try
    {
      Uri uri = Uri.parse(url);
      String scheme = uri.getScheme();
      return (scheme != null && (scheme.equals("http") || scheme.equals("https")));
    }
    catch (Exception e)
    {
      return false;
    }
  }

  @Override
  public
    void onFinishButtonPressed()
  {
    try
    {
      // The "end" preference stays unset here, so the walkthrough shows again on the next launch.
      openMainActivity();
    }
    catch (Exception e)
    {
      Log.e("TAG", "onCreate: " + e);
    }
  }
  @Override
  public
    void onFinishShowDialog()
  {
    try
    {
      // As in onFinishButtonPressed, the main screen opens without saving the finished flag.
      openMainActivity();
    }
    catch (Exception e)
    {
      Log.e("TAG", "onCreate: " + e);
    }
  }

  @Override
  public
    void onFinishButtonPressedEnd()
  {

    try
    {
      SharedPreferences prefs = getSharedPreferences("finishedIntro", MODE_PRIVATE);
      SharedPreferences.Editor editor = prefs.edit();
      // Saving "yes" is what onCreate's contains("yes") check detects; it is written before
      // openMainActivity, so a failure there still leaves the flag set.
      editor.putString("end", "yes");
      editor.apply();
    }
    catch (Exception e)
    {
    }
    try
    {
      openMainActivity();
    }
    catch (Exception e)
    {
      Log.e("TAG", "onCreate: " + e);
    }
  }
}
