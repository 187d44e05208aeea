/*
 * Runs one level of a box-opening game. onCreate reads level data from a bundled JSON asset with
 * Gson, picks the level given by the "selected_level" extra, shuffles that level's items onto
 * twelve small box views, and shows a random unopened box in the large view. Each tap on the large
 * box moves openingProgress one stage until the toy is revealed and marked opened; four more taps
 * play animations and then move to another random unopened box, while tapping a small box switches
 * selectedBox directly. When no unopened box is left, showLevelCompletedScreen saves progress and
 * leaves for the completion or level-list screen, and a server-driven dialog, an interstitial ad
 * and analytics screen tracking run alongside.
 */
package com.bridafen.surprisebox;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tap state is shared across handlers: selectedBox is a 1-based index into the level items,
 * openingProgress is the stage of that box, and numClicksAfterFullOpened counts taps after the
 * reveal. onBigEggClick advances all three, and OnSmallEggClick resets them.
 */
public class PlayActivity extends Activity {
	
/**
 * Small box views, bound in onCreate. View N shows item N-1 of the shuffled list, so the number of
 * a view equals the selectedBox value that refers to it; changeSmallEggIcon swaps it to the toy's
 * small image once the item is opened.
 */
private ImageView imgEgg1;
private ImageView imgEgg2;
private ImageView imgEgg3;
private ImageView imgEgg4;
private ImageView imgEgg5;
private ImageView imgEgg6;
private ImageView imgEgg7;
private ImageView imgEgg8;
private ImageView imgEgg9;
private ImageView imgEgg10;
private ImageView imgEgg11;
private ImageView imgEgg12;
  
/**
 * Large view whose image follows openingProgress. Its click sound is turned off in onCreate, and
 * each stage plays its own sound through Constants.playSound.
 */
private ImageView imgBigEgg;

/**
 * Replaced in onCreate by the entry for the selected level, whose item list is then shuffled in
 * place. The opened flags set during play are stored on those items, and every "is anything left"
 * check reads them.
 */
DefaultLevelsData.LevelData currentLevelData = new DefaultLevelsData.LevelData();


  /**
   * Loaded once in onCreate and reused. OnSmallEggClick attaches a listener to animShake, so that
   * listener also runs whenever onBigEggClick later starts animShake on the first tap after a
   * reveal.
   */
  Animation animShake;
  Animation animRotate360;
  Animation animOpenBigEgg;
  
  /**
   * Loaded in onCreate so it can be ready by the time the user presses back;
   * displayInterstitialAds shows it only if isLoaded() is true.
   */
  private InterstitialAd interstitialAd;
  private AdRequest adRequest;

  boolean middleFullScreenAdDisplayed;
  int eggsOpenedInThisLevel;

  
  /**
   * Stages of the large box in tap order. Taps from OPENED_FIRST through OPENED_THIRD show the
   * box-type images with suffixes _2, _3 and _4. The tap at OPENED_FOURTH shows the toy inside the
   * box, and the tap at OPENED_FIVE shows the toy alone, so five taps take a closed box to
   * FULL_OPENDED.
   */
  public enum BOX_OPENING_PROGRESS {
	  OPENED_FIRST,
	  OPENED_SECOND,
	  OPENED_THIRD,
	  OPENED_FOURTH,
	  OPENED_FIVE,
	  FULL_OPENDED
  }
  BOX_OPENING_PROGRESS openingProgress;
  
  /**
   * Level number taken from the intent extra, which defaults to 1 when the bundle lacks the key.
   * It is used as selectedLevel-1 to index the level list and is compared with
   * Constants.NUMBER_LEVELS to detect the last level.
   */
  private int selectedLevel;
  private int selectedBox;

  /**
   * Full parsed level file; only the entry for selectedLevel is used after onCreate.
   */
  DefaultLevelsData defaultLevelsData;
  
  
  /**
   * Runs 0 to 3 while the revealed toy is tapped, choosing a different animation for each value.
   */
  int numClicksAfterFullOpened = 0;//if 4 reset
  
  
     /**
      * Order matters here: setContentView must come before the findViewById calls. The level data
      * must also be loaded and shuffled before the small images are set and before
      * getRandomBoxForOpening runs, because both read currentLevelData.
      */
     @Override
     protected void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         
         setContentView(R.layout.activity_play);
         
         
         //Get selected level
         Bundle extras = getIntent().getExtras();
             if (extras != null) {
                 selectedLevel = extras.getInt("selected_level",1);
             } 
         
         
         
         middleFullScreenAdDisplayed=false;
         
         //Bind layout
         imgBigEgg = findViewById(R.id.imgBigEgg);
         imgEgg1 = findViewById(R.id.imgEgg1);
         imgEgg2 = findViewById(R.id.imgEgg2);
         imgEgg3 = findViewById(R.id.imgEgg3);
         imgEgg4 = findViewById(R.id.imgEgg4);
         imgEgg5 = findViewById(R.id.imgEgg5);
         imgEgg6 = findViewById(R.id.imgEgg6);
         imgEgg7 = findViewById(R.id.imgEgg7);
         imgEgg8 = findViewById(R.id.imgEgg8);
         imgEgg9 = findViewById(R.id.imgEgg9);
         imgEgg10 = findViewById(R.id.imgEgg10);
         imgEgg11 = findViewById(R.id.imgEgg11);
         imgEgg12 = findViewById(R.id.imgEgg12);
         //Disable sound
         imgBigEgg.setSoundEffectsEnabled(false);
         
       //check to display server ads to user
         if(LevelsActivity.checkForServerAdsDisplay(this))
         {
      	   // Called only when LevelsActivity.checkForServerAdsDisplay allows it. The request runs
      	   // asynchronously, so the rest of onCreate continues at once.
      	   displayServerAd();
         }

         //Start fresh - first opening stage
         openingProgress = BOX_OPENING_PROGRESS.OPENED_FIRST;
         // Kept so that showLevelCompletedScreen saves only when this level is higher than the
         // best level saved so far.
         lastPassedLevel = GameData.restoreLastPassedLevel(this);
         
     	 adRequest = new AdRequest.Builder().build();
         //add interstitial ads
         interstitialAd = new InterstitialAd(this);
         interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
         // Loading begins now; the ad is only shown later, and only if loading has finished.
         interstitialAd.loadAd(adRequest);  
         
         // Records one screen view for this activity on the application's tracker.
         Tracker t = ((SurpriseBoxApplication) getApplication()).getTracker(SurpriseBoxApplication.TrackerName.APP_TRACKER);
     	t.setScreenName("Play Actvity");
     	t.enableAdvertisingIdCollection(true);
     	t.send( new HitBuilders.ScreenViewBuilder().build() );
     	
         
         //get data
     	BufferedReader streamReader = null;
         Gson gson = new Gson();
         
         try {
             // Opens the level definitions bundled in the app's assets.
             streamReader = new BufferedReader(new InputStreamReader(getBaseContext().getAssets().open("djd")));
         } catch (IOException e) {
             e.printStackTrace();
         }
         
 		JsonReader reader = new JsonReader(streamReader);
 		// Gson maps the JSON stream into DefaultLevelsData, and the reader is closed right after
 		// parsing.
 		defaultLevelsData = gson.fromJson(reader, DefaultLevelsData.class);
 		try {
 			reader.close();
 		} catch (IOException e) {
 			e.printStackTrace();
 		}
 		
 		
         
         //get the data
         currentLevelData = defaultLevelsData.getLevelData().get(selectedLevel-1);
         //shuffle items
         Collections.shuffle(currentLevelData.getLevelItems());
         
         
         
         //Animations
       animOpenBigEgg = AnimationUtils.loadAnimation(getApplicationContext(),
               R.anim.open_big_egg);
       // All three animations come from XML resources, loaded with the application context.
       animRotate360 = AnimationUtils.loadAnimation(getApplicationContext(),
               R.anim.rotate_360);
       animShake = AnimationUtils.loadAnimation(getApplicationContext(),
               R.anim.shake);
       
       //initialize the rest of the icons/images
       imgEgg1.setImageResource(getDrawableByEggType(currentLevelData.getLevelItems().get(0).getBoxType(),true));
       // The same mapping as the line above is used for items 1 to 11, each with the small icon
       // (isSmall true). After the shuffle, the box numbers in selectedBox match these view
       // numbers.
       imgEgg2.setImageResource(getDrawableByEggType(currentLevelData.getLevelItems().get(1).getBoxType(),true));
       imgEgg3.setImageResource(getDrawableByEggType(currentLevelData.getLevelItems().get(2).getBoxType(),true));
       imgEgg4.setImageResource(getDrawableByEggType(currentLevelData.getLevelItems().get(3).getBoxType(),true));
       imgEgg5.setImageResource(getDrawableByEggType(currentLevelData.getLevelItems().get(4).getBoxType(),true));
       imgEgg6.setImageResource(getDrawableByEggType(currentLevelData.getLevelItems().get(5).getBoxType(),true));
       imgEgg7.setImageResource(getDrawableByEggType(currentLevelData.getLevelItems().get(6).getBoxType(),true));
       imgEgg8.setImageResource(getDrawableByEggType(currentLevelData.getLevelItems().get(7).getBoxType(),true));
       imgEgg9.setImageResource(getDrawableByEggType(currentLevelData.getLevelItems().get(8).getBoxType(),true));
       imgEgg10.setImageResource(getDrawableByEggType(currentLevelData.getLevelItems().get(9).getBoxType(),true));
       imgEgg11.setImageResource(getDrawableByEggType(currentLevelData.getLevelItems().get(10).getBoxType(),true));
       imgEgg12.setImageResource(getDrawableByEggType(currentLevelData.getLevelItems().get(11).getBoxType(),true));
       
       //set the background of level
       LinearLayout layLevelBackground = findViewById(R.id.layLevelBackground);
       //Set the row background
       layLevelBackground.setBackgroundResource(
    		   getResources().getIdentifier(currentLevelData.getLevelBackgroundName(), 
    				   "drawable", getPackageName()));
       
       //Set what box is selected
       selectedBox = getRandomBoxForOpening();
       
       //Show the selected box closed
       imgBigEgg.setImageResource(getDrawableByEggType(currentLevelData.getLevelItems().get(selectedBox-1).getBoxType(),false));
     }
     
     /**
      * @param view
      * Click on the big egg
      */
     public void onBigEggClick(View view)
     {
    	 //If its opened and the user already clicked enough, ignore
    	 if(currentLevelData.getLevelItems().get(selectedBox-1).isOpened() && numClicksAfterFullOpened > 3)
         {
        	 return;
         }
    	 
    	 String currentToyName = currentLevelData.getLevelItems().get(selectedBox-1).getToyName();
    	 // Stage images are looked up by name at run time. For example, a CARS box at
    	 // OPENED_SECOND resolves "cars_box_3", and a toy named X at OPENED_FOURTH resolves
    	 // "X_box". getIdentifier returns 0 when no drawable has that name.
    	 String imageTypeName = getImageNameByEggType(currentLevelData.getLevelItems().get(selectedBox-1).getBoxType());
        
   	   
  	   // Each case shows the image for the next stage and then advances openingProgress by exactly
  	   // one, so every tap moves at most one stage.
  	   switch(openingProgress)
  	   {
  	   case OPENED_FIRST:
  		   imgBigEgg.setImageResource(
         		   getResources().getIdentifier(imageTypeName+"_2", 
          				   "drawable", getPackageName()));
  		   openingProgress = BOX_OPENING_PROGRESS.OPENED_SECOND;
		Constants.playSound(this, R.raw.click);//play appropriate sound
  		   break;
  	   case OPENED_SECOND:
   		   imgBigEgg.setImageResource(
           		   getResources().getIdentifier(imageTypeName+"_3", 
            				   "drawable", getPackageName()));
          	   openingProgress = BOX_OPENING_PROGRESS.OPENED_THIRD;
   		Constants.playSound(this, R.raw.click);//play appropriate sound
  		break;
  	   case OPENED_THIRD:
  		   imgBigEgg.setImageResource(
          		   getResources().getIdentifier(imageTypeName+"_4", 
           				   "drawable", getPackageName()));
         	   openingProgress = BOX_OPENING_PROGRESS.OPENED_FOURTH;
   		Constants.playSound(this, R.raw.click);//play appropriate sound
     		break;
  	  case OPENED_FOURTH:
   		   imgBigEgg.setImageResource(
           		   getResources().getIdentifier(currentToyName+"_box", 
            				   "drawable", getPackageName()));
          	   openingProgress = BOX_OPENING_PROGRESS.OPENED_FIVE;
   		Constants.playSound(this, R.raw.click);//play appropriate sound
      		break;
  	   case OPENED_FIVE:
		   imgBigEgg.setImageResource(
		     		   getResources().getIdentifier(currentToyName, 
		     				   "drawable", getPackageName()));
		     	   // From here the item counts as opened: getRandomBoxForOpening skips it, and
		     	   // OnSmallEggClick shows it already revealed.
		     	   openingProgress = BOX_OPENING_PROGRESS.FULL_OPENDED;
		     	   
		     	   //change small egg icon
		     	   changeSmallEggIcon(selectedBox);
		     	   
		     	  //set the toy as opened
		     	  currentLevelData.getLevelItems().get(selectedBox-1).setOpened(true);
		     	   
		     	   // The success sound and the opening animation are played only on the tap that
		     	   // reveals the toy.
		     	   Constants.playSound(this, R.raw.success);//play appropriate sound
		     	   //Start opening animation
		    	   imgBigEgg.startAnimation(animOpenBigEgg);
		     		break;
		     		
	  	   // The fourth tap (counter == 3) exits through the inner break. That skips the
	  	   // increment, and the counter is reset when another box is found or a small box is chosen.
	  	   case FULL_OPENDED:
		     		// Each tap after the reveal plays a different animation: shake, then a 360
		     		// rotation, then the opening animation. The fourth tap moves on to the next
		     		// box.
		     		if(numClicksAfterFullOpened==0)//1st
		     		{
		     			imgBigEgg.startAnimation(animShake);
		     		}
		     		else if(numClicksAfterFullOpened==1)//2nd
		     		{
		     			imgBigEgg.startAnimation(animRotate360);
		     		}
		     		else if(numClicksAfterFullOpened==2)//3rd
		     		{
		     			imgBigEgg.startAnimation(animOpenBigEgg);
		     		}
		     		else if(numClicksAfterFullOpened==3)//4th - now should change
		     		{
		     			
		     			//reset opening progress
		     			openingProgress = BOX_OPENING_PROGRESS.OPENED_FIRST;
		     			//go get another level box
		     			selectedBox = getRandomBoxForOpening();
		     			
		     			//Check whether there is another box for open 
		     			if(selectedBox != 0)
		     			{
		     				//Revert the image back to regular opening box
		     				imgBigEgg.setImageResource(getDrawableByEggType(currentLevelData.getLevelItems().get(selectedBox-1).getBoxType(),false));
		     				// The counter is reset only when another box was found. If none
		     				// remains, the level-completed screen takes over and finishes this
		     				// activity.
		     				numClicksAfterFullOpened = 0;
		     			}
		     			else
		     			{
		     				//No more box for opening- next level or choose level
		     				
		     				showLevelCompletedScreen();
		     				
		     			}
		     			break;
		     		}
		     		// Reached only for counter values 0, 1 and 2, so the fourth tap sees the value
		     		// 3.
		     		numClicksAfterFullOpened++;
	  		
	  		break;
  	   }
     }
     
     /**
      * On small egg click
      */
     public void OnSmallEggClick(View view)
     {
    	 // First checks whether any unopened box remains in the level. A result of 0 means every
    	 // item is opened, so the level is treated as completed.
    	 int selectedBoxTmp = getRandomBoxForOpening();
    	//Check whether there is another box for open 
 			if(selectedBoxTmp == 0)
 			{
 		     	 showLevelCompletedScreen();
 			}
  	   
  	   //reset box opening sequence
    	 openingProgress = BOX_OPENING_PROGRESS.OPENED_FIRST;
    	 // Switching boxes restarts both the stage sequence and the post-reveal tap count.
    	 numClicksAfterFullOpened = 0;
    	 
    	//On end
    	 animShake.setAnimationListener(new Animation.AnimationListener()
         {
             // Nothing needs to happen when the shake starts.
             @Override
             public void onAnimationStart(Animation animation)
             {
             }

             // Runs after the shake on the tapped small view ends. By then selectedBox already
             // holds the tapped box, because the switch below runs synchronously right after
             // startAnimation, while the animation ends later on the UI thread.
             @Override
             public void onAnimationEnd(Animation animation)
             {
            	 
            	  //Check whether current box is already opened
            	 if(currentLevelData.getLevelItems().get(selectedBox-1).isOpened())
            			{
            		   
            		 // An opened box replays the opening animation over the toy image set below;
            		 // an unopened box starts its opening animation.
            		 imgBigEgg.startAnimation(animOpenBigEgg);//load current fully opened box
            			}
            	 else
            	 {
            		 //Start opening sequence of the new box
            	     startOpeningSelectedEgg();
            	 }
            	 
             }

             // The animation is not set to repeat, so nothing is done here.
             @Override
             public void onAnimationRepeat(Animation animation)
             {

             }
         });
    	 
      		 //Start one shot
      		view.startAnimation(animShake);
    	 
    	 //Set the selected big box
    	 switch (view.getId()) {
         // Maps the tapped view to its 1-based box number. An unknown id leaves selectedBox
         // unchanged.
         case R.id.imgEgg1:selectedBox = 1;break;
         case R.id.imgEgg2:selectedBox = 2;break;
         case R.id.imgEgg3:selectedBox = 3;break;
         case R.id.imgEgg4:selectedBox = 4;break;
         case R.id.imgEgg5:selectedBox = 5;break;
         case R.id.imgEgg6:selectedBox = 6;break;
         case R.id.imgEgg7:selectedBox = 7;break;
         case R.id.imgEgg8:selectedBox = 8;break;
         case R.id.imgEgg9:selectedBox = 9;break;
         case R.id.imgEgg10:selectedBox = 10;break;
         case R.id.imgEgg11:selectedBox = 11;break;
         case R.id.imgEgg12:selectedBox = 12;break;
         default:break;
    	 }
    	 
    	 //Check whether current box is already opened
    	 if(currentLevelData.getLevelItems().get(selectedBox-1).isOpened())
    			{
    		 		//Set current state on full opening
    		 		String currentToyName = currentLevelData.getLevelItems().get(selectedBox-1).getToyName();
    		 		
    		 	// An already opened box jumps straight to the revealed toy image, and its state is
    		 	// set to FULL_OPENDED so further large-box taps play the post-reveal animations.
    		 	imgBigEgg.setImageResource(
   	     		   getResources().getIdentifier(currentToyName, 
   	      				   "drawable", getPackageName()));
    		 	
    		 		openingProgress = BOX_OPENING_PROGRESS.FULL_OPENDED;
    				// Returning here skips the closed-box image below.
    				return ;//already opened
    			}
    	 
    	 //Show the selected box closed
    	 imgBigEgg.setImageResource(getDrawableByEggType(currentLevelData.getLevelItems().get(selectedBox-1).getBoxType(),false));
     }
     
     
     /**
      * On the last level (selectedLevel == Constants.NUMBER_LEVELS) this returns to the level list
      * without saving. On any other level it saves the level when it beats lastPassedLevel and
      * opens CompletedActivity with the level number. Both paths finish this activity.
      */
     private void showLevelCompletedScreen()
     {
    	//Last level - there is no next level
    	 if(selectedLevel == Constants.NUMBER_LEVELS)
    	 {
    		 
		     	// No more levels - go to Choose Level Screen
		     	Intent myIntent = new Intent(this, LevelsActivity.class);
		       // The level list is started first, and then this activity is finished so that back
		       // does not return to a completed board.
		       startActivity(myIntent);
		       finish();//finish current activity
    	 }
    	 else
    	 {
	     	 //Check if this level passed is higher than last saved
	     	 if(selectedLevel> lastPassedLevel )
	    	 {
	    		 
	    		 
	    		 //Save the higher level;
	    		GameData.saveLastPassedLevel(this,selectedLevel);
	    	 }
	    	  
	    	  // CompletedActivity receives the level under the same "selected_level" key that this
	    	  // activity reads in onCreate.
	    	  Intent myIntent = new Intent(this, CompletedActivity.class);
	    	  myIntent.putExtra("selected_level", selectedLevel);
	          startActivity(myIntent);
	          finish();//finish current activity
    	 }
     }
     
     /**
      * Plays the opening animation on the large view; OnSmallEggClick calls it once the shake ends
      * on an unopened box.
      */
     private void startOpeningSelectedEgg()
     {
    	 imgBigEgg.startAnimation(animOpenBigEgg);
     }
     
     //Returns the right egg - either the big one or small one
     public static int getDrawableByEggType(DefaultLevelsData.BOX_TYPE boxType,boolean isSmall)
	 {
		 // isSmall chooses the small-view icon (for example cars_box) or the large closed image
		 // with the _1 suffix (cars_box_1). Any type not listed falls back to the animal images.
		 switch(boxType)
		 {
		 
		 case ANIMAL:
			 return isSmall?R.drawable.animals_box:R.drawable.animals_box_1;
		 case ANIMAL2:
			 return isSmall?R.drawable.animals2_box:R.drawable.animals2_box_1;
		 case GIRLS:
			 return isSmall?R.drawable.girls_box:R.drawable.girls_box_1;
		 case BIRD:
			 return isSmall?R.drawable.birds_box:R.drawable.birds_box_1;
		 case BOYS:
			 return isSmall?R.drawable.boys_box:R.drawable.boys_box_1;
		 case MUSIC:
			 return isSmall?R.drawable.music_box:R.drawable.music_box_1;
		 case DOCTOR:
			 return isSmall?R.drawable.doctors_box:R.drawable.doctors_box_1;
		 case CARS:
			 return isSmall?R.drawable.cars_box:R.drawable.cars_box_1;
			 default:
				 return isSmall?R.drawable.animals_box:R.drawable.animals_box_1;
		 }
		 
	}
     
     private String getImageNameByEggType(DefaultLevelsData.BOX_TYPE boxType)
	 {
		 // Returns the drawable name prefix for a box type. onBigEggClick adds _2, _3 or _4 to it
		 // for the stage images, so these names must match the drawables in the resources.
		 // Unlisted types fall back to "animals_box".
		 switch(boxType)
		 {
		 
		 case ANIMAL:
			 return "animals_box";
		 case ANIMAL2:
			 return "animals2_box";
		 case GIRLS:
			 return "girls_box";
		 case BIRD:
			 return "birds_box";
		 case BOYS:
			return "boys_box";
		 case MUSIC:
			 return "music_box";
		 case DOCTOR:
			 return "doctors_box";
		 case CARS:
			 return "cars_box";
			 default:
				 return "animals_box";

		 }
		 
	}
     
   //Set the given Egg small icon to the coresponding opened level item
     private void changeSmallEggIcon(int selEgg)
     {
    	 
    	 // The toy name is read from selectedBox, while the view is chosen by selEgg. The only
    	 // shown caller passes selectedBox, so both point to the same item.
    	 String currentToyName = currentLevelData.getLevelItems().get(selectedBox-1).getToyName();

    	 // Swaps view N to the toy's "_small" drawable. Values outside 1 to 12 change nothing.
    	 switch(selEgg)
    	 {
    	   case 1:
    		   imgEgg1.setImageResource(
            		   getResources().getIdentifier(currentToyName+"_small", 
            				   "drawable", getPackageName()));
    		   break;
    	   case 2:
    		   imgEgg2.setImageResource(
            		   getResources().getIdentifier(currentToyName+"_small", 
            				   "drawable", getPackageName()));
    		   break;
    	   case 3:
    		   imgEgg3.setImageResource(
            		   getResources().getIdentifier(currentToyName+"_small", 
            				   "drawable", getPackageName()));
    		   break;
    	   case 4:
    		   imgEgg4.setImageResource(
            		   getResources().getIdentifier(currentToyName+"_small", 
            				   "drawable", getPackageName()));
    		   break;
    	   case 5:
    		   imgEgg5.setImageResource(
            		   getResources().getIdentifier(currentToyName+"_small", 
            				   "drawable", getPackageName()));
    		   break;
    	   case 6:
    		   imgEgg6.setImageResource(
            		   getResources().getIdentifier(currentToyName+"_small", 
            				   "drawable", getPackageName()));
    		   break;
    	   case 7:
    		   imgEgg7.setImageResource(
            		   getResources().getIdentifier(currentToyName+"_small", 
            				   "drawable", getPackageName()));
    		   break;
    	   case 8:
    		   imgEgg8.setImageResource(
            		   getResources().getIdentifier(currentToyName+"_small", 
            				   "drawable", getPackageName()));
    		   break;
    	   case 9:
    		   imgEgg9.setImageResource(
            		   getResources().getIdentifier(currentToyName+"_small", 
            				   "drawable", getPackageName()));
    		   break;
    	   case 10:
    		   imgEgg10.setImageResource(
            		   getResources().getIdentifier(currentToyName+"_small", 
            				   "drawable", getPackageName()));
    		   break;
    	   case 11:
    		   imgEgg11.setImageResource(
            		   getResources().getIdentifier(currentToyName+"_small", 
            				   "drawable", getPackageName()));
    		   break;
    	   case 12:
    		   imgEgg12.setImageResource(
            		   getResources().getIdentifier(currentToyName+"_small", 
            				   "drawable", getPackageName()));
    		   break;
    	 }
     }
     
     /**
      * Best passed level read from GameData in onCreate and compared in showLevelCompletedScreen.
      */
     int lastPassedLevel;
     
     /**
      * Back always returns to the level list and finishes this activity; the in-level state is not
      * kept.
      */
     @Override
     public void onBackPressed() {
 	   //On back go to Levels activity
	     	Intent myIntent = new Intent(this, LevelsActivity.class);
	       // The interstitial is requested after the level list is started, so it appears over the
	       // next screen.
	       startActivity(myIntent);
	       finish();//finish current activity
	       
	     //Display interstitial ads
	       displayInterstitialAds();
     }
     
     //get a random box for opening from the current level
     
     private int getRandomBoxForOpening()
     {
    	 //Alg: add all the unopened item numbers to a new list, shuffle it, return the first
    	 
    	 ArrayList<Integer> unopenedItemsPositions = new ArrayList<Integer>();
    	 // Collects the 1-based numbers of every item whose opened flag is false, so 0 is free to
    	 // mean "none left".
    	 for(int i =0;i<currentLevelData.getLevelItems().size();i++)
    	 {
    		 //if the box is unoopened
    		 if(currentLevelData.getLevelItems().get(i).isOpened() == false)
    		 {
    			 // Example: with 12 items where only the items at positions 1 and 6 (0-based) are
    			 // unopened, the list is [2, 7], and after the shuffle either 2 or 7 is returned.
    			 unopenedItemsPositions.add(i+1);
    		 }
    		 
    	 }
    	 
    	 // Returns 0 when every item is opened; callers treat 0 as the level being complete.
    	 if(unopenedItemsPositions.size() == 0)
    	 {
    		 return 0;//no more available
    	 }
    	 else
    	 {
    		 //Shuffle so it will be random
    		 Collections.shuffle(unopenedItemsPositions);
    		 //return the first one
    		 return unopenedItemsPositions.get(0);
    	 }
     }
     
     /**
      * Uses a Volley queue created for this one request. Both the success and the error listener
      * stop the queue after the single reply, and Volley delivers that reply on the main thread.
      */
     public void displayServerAd()
     {
       // Instantiate the RequestQueue.
   	   final RequestQueue queue = Volley.newRequestQueue(this);
   	   String url="https://ads.example/services/service_prank_call.php?method=surprise_box";
   			
   			// Request a JSON response from the provided URL.
   			JsonObjectRequest getRequest = new JsonObjectRequest(Request.Method.GET, url,null,
   			            new Response.Listener<JSONObject>() {
   			                @Override
   			                public void onResponse(JSONObject response) {
   			                	// The queue is stopped before the response is parsed, because no
   			                	// further requests go through it.
   			                	queue.stop();
   			                    	try {
   			                    		// No dialog is built while the activity is finishing,
   			                    		// since it would have no window to appear in.
   			                    		if(!isFinishing())
	   				                	   {
   			                    			// getString throws JSONException if the key is
   			                    			// missing. That exception is caught below and ignored,
   			                    			// so a malformed reply shows nothing.
   			                    			final String appPackage = response.getString("package");
   			                    			
   			                    			// The dialog is shown only when "result" equals "true"
   			                    			// and the advertised package is not already installed.
   			                    			if(response.getString("result").equals("true"))
   			                    			if(!LevelsActivity.isAppInstalled(appPackage,PlayActivity.this))
	   				                	   {
	   		                                    // The dialog cannot be cancelled, so it can only be
	   		                                    // closed with OK.
	   		                                    AlertDialog.Builder builder = new AlertDialog.Builder(PlayActivity.this);
	   		                                                    // set message
	   		                                    builder.setMessage(response.getString("message"))
	   		                                           .setCancelable(false)
	   		                                           .setPositiveButton("OK",
	   		                                                          new DialogInterface.OnClickListener() {
	   		                                                                 // Opens the store page for the advertised package,
	   		                                                                 // with the package id URI-encoded, and saves the
	   		                                                                 // date through GameData.
	   		                                                                 public void onClick(DialogInterface dialog, int id) {
	   		                                                                	//open app market
	   		                                                                    PlayActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, 
	   		                                                                  		    Uri.parse("market://details?id="+Uri.encode(appPackage))));
	   		                                                                    
	   		                                                                    //Save the date
	   		                                                                    GameData.saveLastDateAdShown(PlayActivity.this);
	   		                                                                 }
	   		                                                          });
	   		                                    // create alert dialog
	   		                                    AlertDialog alert = builder.create();
	   		                                 // show it
	   		                                    alert.show();
	   				                	   }
   			                    		}
   			                        
   			                	} 
   			                	catch (JSONException e) 
   			                	{
   			                		
   			                	}
   			                    
   			                    }
   			                },
   			            new Response.ErrorListener() {
   			                @Override
   			                public void onErrorResponse(VolleyError error) {
   			                	// Network or server errors end the request silently without
   			                	// changing the game.
   			                	queue.stop();
   			                	//Errors are ignored
   			                	
   			                }
   			            });

   			// Adding the request starts it; the listeners above run whenever a reply arrives.
   			queue.add(getRequest);
     }
 	
     /**
      * Draws a random number to decide whether to show the interstitial, and shows it only if it
      * has loaded.
      */
     public void displayInterstitialAds()
     {
     	Random random = new Random();
        int min =1;//range of the random draw
        int max = 1;
       
           // nextInt(max + 1 - min) + min picks a number from min to max inclusive. With min = max
           // = 1 this is nextInt(1) + 1 = 1, so the draw always passes; setting max to 3 would
           // pass one time in three.
           int randomNumber = random.nextInt(max + 1-min) + min;
           if(randomNumber ==1)//Condition for displaying
           if (interstitialAd.isLoaded()) 
           {
        	  
        	   // The ad is shown only once isLoaded() reports true, so it is skipped if loading
        	   // has not finished.
        	   interstitialAd.show();
           }
     }
     
   //For google analytics to handle usage
     @Override
     protected void onStart() {
     	super.onStart();
     	// Matched with reportActivityStop in onStop so analytics can track when this screen is
     	// visible.
     	GoogleAnalytics.getInstance(this).reportActivityStart(this);
     }
     @Override
     protected void onStop() {
     	super.onStop();
     	// Called after super.onStop(), matching the start report made in onStart.
     	GoogleAnalytics.getInstance(this).reportActivityStop(this);
     }
}
