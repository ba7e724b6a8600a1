package com.ixvetia.minimamusicplayer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.mpatric.mp3agic.ID3v2;
import com.mpatric.mp3agic.Mp3File;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class Main extends ListActivity implements OnSeekBarChangeListener, AnimationListener
{

	/**
	 * Instance of the static nested MusicIntentReceiver, created once in onCreate and reused for
	 * each registration.
	 */
	private MusicIntentReceiver MusicReceiverHeadsetMain;

	/**
	 * Created only on launches where the Pub counter wraps; its listener shows it as soon as it
	 * has loaded.
	 */
	private InterstitialAd interstitial; // Loading Ad

	/**
	 * Last tracker handed out; getTracker also assigns this field as a side effect when it creates
	 * a tracker.
	 */
	public static Tracker GA; // Google Analytics
	
    /**
     * Absolute file paths of the current playlist, taken from the media store's DATA column; after
     * each updatePlayList, index 0 holds an empty string so track numbers run from 1 to MusicMax.
     */
    public static List<String> Songs = new ArrayList<String>();

	/**
	 * Display labels aligned index by index with Songs, with the same blank entry at 0;
	 * ChangeSongName reads the label for the current index.
	 */
	public static List<String> Songs2 = new ArrayList<String>();

    /**
     * One player shared by the activity and the static control methods; being static, it outlives
     * the activity instance, so playback continues between onStop and onResume.
     */
    public static MediaPlayer Player = new MediaPlayer();

	/**
	 * Posts the self-rescheduling Progression runnable; onStop and onStopTrackingTouch remove it
	 * from here.
	 */
	public static Handler handler = new Handler();

    /**
     * Seek bar the user drags; while a track is ready its max is the track duration in
     * milliseconds.
     */
    SeekBar ProgressBar;

	/**
	 * Slide animations for the title (GotoLeft and GotoRight out, FromRight and FromLeft in), the
	 * playlist overlay, and the paused Play button; static so PlayNext and PlayPrevious can start
	 * them.
	 */
	static Animation ShowPlaylist, HidePlaylist, GotoLeft, FromRight, GotoRight, FromLeft,PlayPauseAnimate;

    /**
     * Media store cursor reused by every updatePlayList call and closed at the end of each one.
     */
    Cursor Files;

    /**
     * Progress is used as a coloured bar whose layout width Progression sets to show elapsed time.
     */
    Button Shuffle, Previous, Next, Loop, Progress, ClosePlaylist; 

    /**
     * Static so the static playback methods and the headset receiver can change its icon and
     * animation.
     */
    static Button Play;
    
    ImageButton Search;
    
    /**
     * Tab buttons for the four sort orders; slots 1 to 4 are filled so the array index equals the
     * Order value, and slot 0 stays null.
     */
    Button[] OrderButton = new Button[5];

	/**
	 * Static for the same reason as Play; the pressed variants below are used only by the
	 * instance's touch listeners.
	 */
	static Drawable PlayIcon, PauseIcon;

	Drawable PlayOnIcon, PauseOnIcon, BoucleAllIcon, BoucleAllOnIcon, BoucleIcon, BoucleOnIcon,
     ShuffleIcon,ShuffleOnIcon, ShuffleOffIcon, ShuffleOffOnIcon, TabSearchDefault;
    
    /**
     * Title line under the controls; ChangeSongName writes the current label here.
     */
    static TextView Song;

	/**
	 * Recreated on every random pick, which chooses an index from Minimum to MusicMax.
	 */
	static Random Musicnumber;

	ArrayAdapter<String> songList;

	/**
	 * Adapter over Songs2; it is set last in updatePlayList, so it is the adapter the list
	 * actually shows.
	 */
	ClassAdapter songList2;

	/**
	 * CoverBitmap holds the decoded cover or default background; CroppedBitmap is the slice of it
	 * matching the screen's aspect, set behind the controls.
	 */
	Bitmap CoverBitmap, CroppedBitmap;

    /**
     * Static so ChangeSongName and NotifyMe can read and write it, which requires onCreate to have
     * assigned it.
     */
    static SharedPreferences OptionsUser;

    /**
     * Notification layout reused by each NotifyMe call, which updates its text, icon and button
     * intents before posting.
     */
    static RemoteViews remoteViews;
	
	LinearLayout Tabs;
	
	RelativeLayout ListFull, PlayerControls;

    /**
     * The activity's ListView; each updatePlayList replaces its adapter.
     */
    ListView List;
    
    /**
     * Percent holds the Progress bar width in pixels; XBegin and YBegin hold where the current
     * touch on the controls started.
     */
    float Percent, XBegin, YBegin;

	TableRow ControlsOnly;

	PhoneStateListener callStateListener;

    /**
     * Hex colour of the active theme, applied to the progress bar, tabs and status bar;
     * SearchTitle is the search text matched against file paths.
     */
    String ColorTheme = "#384248", SearchTitle = "";

	// Static
	public static int MPlaying = 0,Minimum = 1, MusicPlaying = 1, MusicMax = 1, LastPlay = 1, i = 0, HandlerTime = 70,
    Rate = 5, Theme = 1, Order = 1, Pub = 10;
    
	/**
	 * Flags shared with the static methods: Boucle repeats the current track on completion,
	 * Aleatoire picks tracks at random, ReadyToPlay means the list holds at least one track,
	 * Notify means the activity is stopped and the notification is in charge, Pause records a user
	 * or system pause, StartSearch means the list is filtered, and ActionPush marks that the
	 * current touch already triggered an action.
	 */
	public static boolean Boucle = false, ReadyToPlay = false, Aleatoire = true, AlbumSort = false, Exit = false,
     ActionPush = false, Notify = false, PlaylistOpen = false, Pause = false, StartSearch = false;
    
	// Constants for the Buttons actions
    public static final String ACTION_PLAYORPAUSE = "1", ACTION_NEXT = "2", ACTION_EXIT = "3";

	/**
	 * Used only when getTracker builds the GLOBAL_TRACKER.
	 */
	public static final String PROPERTY_ID = "YOUR_GA_PROPERTY_ID";

	/**
	 * Ad unit id given to the interstitial in onCreate.
	 */
	public static final String AD_ID = "YOUR_AD_UNIT_ID";


	/**
	 * Filled by getTracker so each TrackerName gets a single tracker for the activity's lifetime.
	 */
	HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

	/**
	 * Keys for mTrackers; getTracker builds each one from a different source.
	 */
	public enum TrackerName {
        APP_TRACKER, // Tracker used only in this app.
        GLOBAL_TRACKER, // Tracker used by all the apps from a company. eg: roll-up tracking.
        E_COMMERCE_TRACKER, // Tracker used by all ecommerce transactions from a company.
	}

    // Periodically updates the progress bar
    private Runnable Progression = new Runnable()
	{
        // Runs every HandlerTime milliseconds (70) while a track is ready and once a second
        // otherwise, rescheduling itself each time; onResume starts the chain.
        @Override
		public void run()
		{
			if (ReadyToPlay)
			{
				try
				{
					// Any exception while reading the player falls to the catch, which shows a
					// placeholder position and a zero-width bar.
					ProgressBar.setMax(Player.getDuration());
					ProgressBar.setProgress(Player.getCurrentPosition());

					// Integer arithmetic: with the 1500 scale, position times 1500 stays within
					// int range only while the duration is at most 800000 ms (800000 times 1500 is
					// 1.2 billion), and longer tracks use the coarser 100 scale. Example: position
					// 50000, duration 200000, width 1080 gives 50000*1500/200000 = 375, then
					// 375*1080/1500 = 270 px.
					if (Player.getDuration()>800000)
					{
						Percent = ((Player.getCurrentPosition()*100/Player.getDuration())*(getWindowManager().getDefaultDisplay().getWidth()))/100;
					} else
					{
						Percent = ((Player.getCurrentPosition()*1500/Player.getDuration())*(getWindowManager().getDefaultDisplay().getWidth()))/1500;
					}

				} catch (Exception e)
				{
					ProgressBar.setMax(240000);
					ProgressBar.setProgress(10);
					Percent=0;
				}

				// Progress sits in a LinearLayout, so its params are cast to that type before the
				// width is changed.
				LinearLayout.LayoutParams ProgressEdit = (LinearLayout.LayoutParams) Progress.getLayoutParams();
				ProgressEdit.width = ((int) Percent);
                Progress.setLayoutParams(ProgressEdit);

				// Each run queues exactly one follow-up, so posting it again without
				// removeCallbacks would start a second, parallel chain.
				handler.postDelayed(this, HandlerTime);

			}else
			{
				// With nothing ready the bar is emptied and the check repeats each second, so
				// updates resume once ReadyToPlay turns true.
				ProgressBar.setProgress(0);
				
				LinearLayout.LayoutParams ProgressNull = (LinearLayout.LayoutParams) Progress.getLayoutParams();
                ProgressNull.width = 0;
                Progress.setLayoutParams(ProgressNull);

				handler.postDelayed(this,1000);
                
			}
		}
		
	};


    /**
     * Builds the screen and all static UI and playback state, then wires every listener;
     * updatePlayList runs only after both adapters and OptionsUser exist, since it uses all three.
     */
    @SuppressLint("NewApi")
	@Override
    public void onCreate(Bundle savedInstanceState){

		super.onCreate(savedInstanceState);

		setContentView(R.layout.main);

		// Exit code from Onbackpressed  (Exit)
		if (getIntent().getBooleanExtra("ALLEXIT",false)) {Exit(getApplicationContext()); }

		// Google Analytics
		try
		{

			// Matched by reportActivityStop in onDestroy; failures in the analytics library are
			// swallowed so startup continues.
			GoogleAnalytics.getInstance(Main.this).reportActivityStart(Main.this);

			// Get tracker.
			getTracker(TrackerName.APP_TRACKER);

		}catch (Exception e){}

        MusicReceiverHeadsetMain = new MusicIntentReceiver();

        // Set once, before any data source is loaded, so every track plays on the music stream.
        Player.setAudioStreamType(AudioManager.STREAM_MUSIC);

        // For Lets see the notification bar
		remoteViews = new RemoteViews(getPackageName(),R.layout.notification);

        // An ArrayAdapter keeps the list it is given, so clearing songList empties Songs itself;
        // updatePlayList relies on that before refilling.
        songList = new ArrayAdapter<String>(this, R.layout.playlist, Songs);

        // Built over Songs2 with the row layout used for the visible playlist.
        songList2 = new ClassAdapter(this, R.layout.playlistshowing, Songs2);

		// Holds the shuffle and loop switches, sort order, theme, the launch counters Rate and
		// Pub, the tutorial flag, and the last track's index, path and label.
		OptionsUser = getApplicationContext().getSharedPreferences("programsettings",Context.MODE_PRIVATE);
		
		// GotoLeft and GotoRight get this activity as listener below, so their end starts the
		// matching slide-in.
		GotoRight = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.titlegotoright);
		FromRight = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.titlefromright);
		GotoLeft = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.titlegotoleft);
		FromLeft = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.titlefromleft);
		
        ShowPlaylist = AnimationUtils.loadAnimation(this, R.anim.showplaylist);
        HidePlaylist = AnimationUtils.loadAnimation(this, R.anim.hideplaylist);
		
		ControlsOnly = findViewById(R.id.controlsonly);
		
		Shuffle = findViewById(R.id.shuffle);
		Previous = findViewById(R.id.previous);
		Play = findViewById(R.id.play);
		Next = findViewById(R.id.next);
		Loop = findViewById(R.id.loop);
		Search = findViewById(R.id.search);
		OrderButton[1] = findViewById(R.id.order1);
		OrderButton[2] = findViewById(R.id.order2);
		OrderButton[3] = findViewById(R.id.order3);
		OrderButton[4] = findViewById(R.id.order4);
		Progress = findViewById(R.id.progressbar);
		ClosePlaylist = findViewById(R.id.closelist);

		Song = findViewById(R.id.songname);
		// ListActivity supplies the list view declared in the layout.
		List = getListView();
		PlayerControls = findViewById(R.id.player);
		ListFull = findViewById(R.id.listfull);
		Tabs = findViewById(R.id.tabs);
		ProgressBar = findViewById(R.id.progress);
		
		// Player Buttons
		PlayIcon = getResources().getDrawable(R.drawable.playerplay);
		PlayOnIcon = getResources().getDrawable(R.drawable.playerplayon);
		PauseIcon = getResources().getDrawable(R.drawable.playerpause);	
		PauseOnIcon = getResources().getDrawable(R.drawable.playerpauseon);	
		BoucleAllIcon = getResources().getDrawable(R.drawable.playerloopall);
		BoucleAllOnIcon = getResources().getDrawable(R.drawable.playerloopallon);
		BoucleIcon = getResources().getDrawable(R.drawable.playerloop);
		BoucleOnIcon = getResources().getDrawable(R.drawable.playerloopon);
		ShuffleIcon = getResources().getDrawable(R.drawable.playershuffle);
		ShuffleOnIcon = getResources().getDrawable(R.drawable.playershuffleon);
		ShuffleOffIcon = getResources().getDrawable(R.drawable.playershuffleoff);
		ShuffleOffOnIcon = getResources().getDrawable(R.drawable.playershuffleoffon);

		Previous.setBackgroundResource(R.layout.buttonprevious);
		Next.setBackgroundResource(R.layout.buttonnext);
		// Started whenever playback pauses and cleared when it resumes.
		PlayPauseAnimate= AnimationUtils.loadAnimation(this,R.layout.buttonplaypause);
		// An infinite repeat count makes the blink loop until clearAnimation is called.
		PlayPauseAnimate.setRepeatCount(Animation.INFINITE);
	
		// Play Random or No Random
		Aleatoire = OptionsUser.getBoolean("Musicrandom", true);
		// The saved shuffle switch defaults to on; the off icon shows only when false was stored.
		if (Aleatoire == false)
		{
            Shuffle.setBackgroundDrawable(ShuffleOffIcon);
		}else if (Aleatoire == true)
		{
            Shuffle.setBackgroundDrawable(ShuffleIcon);
		}

		// Loop not loop or 1
		Boucle = OptionsUser.getBoolean("Musicboucle", false);
		// Loop defaults to off, shown with the loop-all icon; when on, the completion handler
		// replays the current track.
		if (Boucle == false)
		{
            Loop.setBackgroundDrawable(BoucleAllIcon);
		}else if (Boucle == true)
		{
            Loop.setBackgroundDrawable(BoucleIcon);
		}

		// Only onStopTrackingTouch acts on these events; dragging alone does not seek.
		ProgressBar.setOnSeekBarChangeListener(this);
		ProgressBar.setProgress(0);

		PlayerControls.setLongClickable(true);
		PlayerControls.setClickable(true);

        List.setFastScrollEnabled(true);
		List.setLongClickable(true);


		// These four report to onAnimationEnd; Open and Close later replace the playlist
		// animations' listeners with their own.
		GotoRight.setAnimationListener(this);
		GotoLeft.setAnimationListener(this);
		HidePlaylist.setAnimationListener(this);
		ShowPlaylist.setAnimationListener(this);

		// Rate counts launches toward the rating prompt and Pub cycles toward an interstitial;
		// both read 0 on a first run.
		Rate = OptionsUser.getInt("Rate",0);
		Pub = OptionsUser.getInt("Pub",0);
		Order = OptionsUser.getInt("Order",1);
		Theme = OptionsUser.getInt("Theme",1);

		// Counted before the checks below, so the first launch has Rate 1 and the prompt appears
		// on the seventh launch.
		Rate++;
		
		// Each theme sets one colour on the progress bar, search tab and four order tabs, bolds
		// the saved order's tab and picks a matching close button; a Theme outside 1 to 8 leaves
		// the layout's own look.
		if (Theme == 1)
		{
			ColorTheme = "#384248"; 
            Progress.setBackgroundColor(Color.parseColor(ColorTheme));  
			// This loop's local i hides the static field i, which is left untouched.
			for (int i = 1;i< 5 ;i++)
			{
				OrderButton[i].setBackgroundColor(Color.parseColor(ColorTheme));
			}
			Search.setBackgroundColor(Color.parseColor(ColorTheme));
            OrderButton[Order].setTypeface(null, Typeface.BOLD);
			ClosePlaylist.setBackgroundResource(R.drawable.closelistbuttonal);		     
		}else if (Theme == 2)
		{
			ColorTheme = "#9F998B"; 
            Progress.setBackgroundColor(Color.parseColor(ColorTheme));
			Search.setBackgroundColor(Color.parseColor(ColorTheme));
			for (int i = 1;i< 5 ;i++)
			{
				OrderButton[i].setBackgroundColor(Color.parseColor(ColorTheme));
			}
            OrderButton[Order].setTypeface(null, Typeface.BOLD);
			ClosePlaylist.setBackgroundResource(R.drawable.closelistbuttongrey);

            
		}else if (Theme == 3)
		{
			ColorTheme = "#53CDFF"; 
            Progress.setBackgroundColor(Color.parseColor(ColorTheme));
			for (int i = 1;i< 5 ;i++)
			{
				OrderButton[i].setBackgroundColor(Color.parseColor(ColorTheme));
			}
			Search.setBackgroundColor(Color.parseColor(ColorTheme));
            OrderButton[Order].setTypeface(null, Typeface.BOLD);
			ClosePlaylist.setBackgroundResource(R.drawable.closelistbuttonblue);
            
		}else if (Theme == 4)
		{
			ColorTheme = "#00D493";
            Progress.setBackgroundColor(Color.parseColor(ColorTheme));
			Search.setBackgroundColor(Color.parseColor(ColorTheme));
			for (int i = 1;i< 5 ;i++)
			{
				OrderButton[i].setBackgroundColor(Color.parseColor(ColorTheme));
			}
            OrderButton[Order].setTypeface(null, Typeface.BOLD);
			ClosePlaylist.setBackgroundResource(R.drawable.closelistbuttongreen);
            
		}else if (Theme == 5)
		{
			ColorTheme = "#F48B3A"; 
            Progress.setBackgroundColor(Color.parseColor(ColorTheme));
			Search.setBackgroundColor(Color.parseColor(ColorTheme));
			for (int i = 1;i< 5 ;i++)
			{
				OrderButton[i].setBackgroundColor(Color.parseColor(ColorTheme));
			}
            OrderButton[Order].setTypeface(null, Typeface.BOLD);
			ClosePlaylist.setBackgroundResource(R.drawable.closelistbuttonorange);
            
		}else if (Theme == 6)
		{
			ColorTheme = "#D2283C"; 
            Progress.setBackgroundColor(Color.parseColor(ColorTheme));
			for (int i = 1;i< 5 ;i++)
			{
				OrderButton[i].setBackgroundColor(Color.parseColor(ColorTheme));
			}
			Search.setBackgroundColor(Color.parseColor(ColorTheme));
            OrderButton[Order].setTypeface(null, Typeface.BOLD);
			ClosePlaylist.setBackgroundResource(R.drawable.closelistbuttonred);
            
		}else if (Theme == 7)
		{
			ColorTheme = "#FF277D"; 
            Progress.setBackgroundColor(Color.parseColor(ColorTheme));
			for (int i = 1;i< 5 ;i++)
			{
				OrderButton[i].setBackgroundColor(Color.parseColor(ColorTheme));
			}
			Search.setBackgroundColor(Color.parseColor(ColorTheme));
            OrderButton[Order].setTypeface(null, Typeface.BOLD);
			ClosePlaylist.setBackgroundResource(R.drawable.closelistbuttonpink);
            
		}else if (Theme == 8)
		{
			ColorTheme = "#000000"; 
            Progress.setBackgroundColor(Color.parseColor(ColorTheme));
			Search.setBackgroundColor(Color.parseColor(ColorTheme));
			for (int i = 1;i< 5 ;i++)
			{
				OrderButton[i].setBackgroundColor(Color.parseColor(ColorTheme));
			}
            OrderButton[Order].setTypeface(null, Typeface.BOLD);
			ClosePlaylist.setBackgroundResource(R.drawable.closelistbuttonblack);
            
		}

		// Pub steps 0, 10, 20, 30, 40, 50, 60 across launches; any other stored value, including
		// 60, resets it to 0 and loads an ad, so from a first run the ad comes on the seventh
		// launch.
		if (Pub == 0)
		{
			Pub = 10;

			SharedPreferences.Editor Save = OptionsUser.edit();
			Save.putInt("Pub", 10);
			Save.commit();

		}else if (Pub == 10)
		{
			Pub = 20;

			SharedPreferences.Editor Save = OptionsUser.edit();
			Save.putInt("Pub", 20);
			Save.commit();

		}else if (Pub==20)
		{
			Pub = 30;

			SharedPreferences.Editor Save = OptionsUser.edit();
			Save.putInt("Pub", 30);
			Save.commit();

		}else if (Pub==30)
		{
			Pub = 40;

			SharedPreferences.Editor Save = OptionsUser.edit();
			Save.putInt("Pub", 40);
			Save.commit();

		}else if (Pub==40)
		{
			Pub=50;

			SharedPreferences.Editor Save = OptionsUser.edit();
			Save.putInt("Pub", 50);
			Save.commit();

		}else if (Pub==50)
		{
			Pub=60;

			SharedPreferences.Editor Save = OptionsUser.edit();
			Save.putInt("Pub", 60);
			Save.commit();

		}else
		{
			Pub = 0;

			SharedPreferences.Editor Save = OptionsUser.edit();
			Save.putInt("Pub", 0);
			Save.commit();

			// Any failure building or loading the ad is swallowed and startup carries on.
			try
			{

				// Create an ad request.
				AdRequest adRequest = new AdRequest.Builder().build();

				// Create the interstitial.
				interstitial = new InterstitialAd(this);
				interstitial.setAdUnitId(AD_ID);

				// Begin loading your interstitial.
				interstitial.loadAd(adRequest);

				// Set Ad Listener to use the callbacks below
				interstitial.setAdListener(new AdListener()
				{


					// Shows the ad the moment it loads, then records a screen view for it.
					@Override
					public void onAdLoaded()
					{
						if (interstitial.isLoaded())
						{
							interstitial.show();

							try
							{
								GA = getTracker(TrackerName.APP_TRACKER);
								GA.setScreenName("PlayerPublicity");
								GA.send(new HitBuilders.AppViewBuilder().build());
							}catch (Exception e){}
						}
					}

					// Loading failed
					@Override
					public void onAdFailedToLoad(int errorCode)
					{
						// No ADS
					}

				});
			}catch (Exception E){}

		}


		// Below 7 the new count is saved; at exactly 7 the prompt shows and nothing is saved until
		// a button is pressed, so dismissing it another way leaves 6 stored and brings it back
		// next launch. Above 7 nothing happens.
		if (Rate < 7)
		{
			SharedPreferences.Editor editor = OptionsUser.edit();
			editor.putInt("Rate", Rate);
			editor.commit();
			
		}else if (Rate==7)
		{
			final SharedPreferences.Editor editor = OptionsUser.edit();
			new AlertDialog.Builder(Main.this, AlertDialog.THEME_HOLO_LIGHT)
			.setMessage(R.string.note)
			.setNegativeButton(android.R.string.no,new DialogInterface.OnClickListener()
			{		
                    // Declining restarts the count at 0, so the prompt returns after seven more
                    // launches.
                    @Override
                    public void onClick(DialogInterface dialog, int which)
					{
                        Rate = 0;
                        editor.putInt("Rate", Rate);
                        editor.commit();
					}
			})
			.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
			{
                    // The count becomes 100 only after the store page opens, which keeps every
                    // later launch above 7; if no app handles the link a toast shows and nothing
                    // is saved.
                    @Override
                    public void onClick(DialogInterface dialog, int which)
					{				
						Uri URL = Uri.parse("market://details?id=com.ixvetia.minimamusicplayer");					
				        Intent goToMarket = new Intent(Intent.ACTION_VIEW, URL);					
						try
						{
				            startActivity(goToMarket);
                            Rate = 100;
                            editor.putInt("Rate", Rate);
                            editor.commit();
				            } 			
						catch (ActivityNotFoundException e1)
				            {				            	
				            Toast.makeText(getBaseContext(), getBaseContext().getResources().getString(R.string.erreur), Toast.LENGTH_SHORT).show();
				            }
					}
			}).show();	
		}


		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);  
		
		// Phone Calls
		callStateListener = new PhoneStateListener()
		{
            @Override
            public void onCallStateChanged(int etat,String newnumber)
			{
				// Ringing and off-hook pause playback. An idle call state never resumes it.
				if(etat==TelephonyManager.CALL_STATE_RINGING || etat==TelephonyManager.CALL_STATE_OFFHOOK) 
				{
					if(Player.isPlaying())
                    {
                        Pause = true;
                        Player.pause();
                    }
					
					// The Play button is changed only while the activity is in front; in
					// notification mode it is left as it was.
					if(Notify==false)
					{
                        Play.setBackgroundDrawable(PlayIcon);
                        Play.startAnimation(PlayPauseAnimate);
					}						
				}								
			}
		}; 
		
		// Track Call
		telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);


		// The saved index is loaded before the list is built; updatePlayList drops it to Minimum
		// if the new list is shorter.
		MusicPlaying = OptionsUser.getInt("MusicPlaying",1);
		
		updatePlayList();


		// Press shows the highlighted icon for the current state; release toggles play and pause.
		// Returning true consumes each event, so no click listener is involved.
		Play.setOnTouchListener(new OnTouchListener()
		{		
            @Override
            public boolean onTouch(View v, MotionEvent event)
			{
				boolean result = false;

			switch (event.getAction())
			{

			// Button Pushed	
			case MotionEvent.ACTION_DOWN: // Pressed

		        // With no track ready, press and release just show the pressed and normal play
		        // icons.
		        if (ReadyToPlay)
		        {
		        	if(Player.isPlaying())
		        	{
                        Play.setBackgroundDrawable(PauseOnIcon);
		        	}else
			    	{
                        Play.setBackgroundDrawable(PlayOnIcon);
			    	}
		        }else
		        {
                    Play.setBackgroundDrawable(PlayOnIcon);
		        }
				result = true;
                break;
				
			// Button Released
			case MotionEvent.ACTION_UP: // Released
				
		        if (ReadyToPlay)
		        {
		        	if(Player.isPlaying())
		        	{
		        	    // Set Pause Icon (play)
                        Play.setBackgroundDrawable(PlayIcon);

                        Player.pause();

						// Animation
                        Play.startAnimation(PlayPauseAnimate);

						Pause = true;
		        	}
		        	else
			     	{		         		 
						// Set play icon
                        Play.setBackgroundDrawable(PauseIcon);

                        // Resumes the already prepared track from where it paused.
                        Player.start();

                        Play.clearAnimation();
                         
						Pause = false;
                         
			     	}
		        }else
		        {
		        	// // No Music, keep The Play Button
                    Play.setBackgroundDrawable(PlayIcon);
		        }
				result = true;
                break;  
			} 			
			return result;
            }
	    });
		
		// Tracks are always prepared synchronously in this class; the start that follows each
		// prepare happens here, and no caller calls start right after prepare.
		Player.setOnPreparedListener(new OnPreparedListener()
		{		
            @Override
            public void onPrepared(MediaPlayer mp)
			{		
				mp.start();
			}		
		});
		
		//*************** Order Buttons

		OrderButton[1].setOnClickListener(new OnClickListener()
        {		
                @Override
                public void onClick(View v)
				{	
					// Each order tab sets Order and AlbumSort (true only for tab 4), leaves search
					// mode, saves the choice and rebuilds the list in that order.
					Order = 1;
					AlbumSort=false;
					StartSearch=false;
						
					SharedPreferences.Editor Save = OptionsUser.edit();
					Save.putInt("Order", Order);
					Save.commit();

                    updatePlayList();

                    // Restyles the tabs so only the chosen order is bold, as updatePlayList also
                    // does outside a search.
                    OrderButton[Order].setTypeface(null, Typeface.BOLD);

					for (int i=1;i<5;i++)
					{
						if (Order != i)
						{
                            OrderButton[i].setTypeface(null, Typeface.NORMAL);
						}
					}

				}		
			});

		OrderButton[2].setOnClickListener(new OnClickListener()
        {		
                @Override
                public void onClick(View v)
				{
					Order = 2;
					AlbumSort=false;
					StartSearch=false;
					
					SharedPreferences.Editor Save = OptionsUser.edit();
					Save.putInt("Order", Order);
					Save.commit();
					
                    updatePlayList();

                    OrderButton[Order].setTypeface(null, Typeface.BOLD);

					for (int i=1;i<5;i++)
					{
						if (Order != i)
						{
                            OrderButton[i].setTypeface(null, Typeface.NORMAL);
						}
					}

				}		
			});
		
		OrderButton[3].setOnClickListener(new OnClickListener()
        {		
                @Override
                public void onClick(View v)
				{
					Order = 3;
					AlbumSort=false;
					StartSearch=false;
					
					SharedPreferences.Editor Save = OptionsUser.edit();
					Save.putInt("Order", Order);
					Save.commit();
					
                    updatePlayList();

                    OrderButton[Order].setTypeface(null, Typeface.BOLD);

					for (int i=1;i<5;i++)
					{
						if (Order != i)
						{
                            OrderButton[i].setTypeface(null, Typeface.NORMAL);
						}
					}

				}		
			});

		OrderButton[4].setOnClickListener(new OnClickListener()
        {		
                @Override
                public void onClick(View v)
				{
					Order = 4;
					// Album order is the only one whose labels carry an album prefix, which
					// ChangeSongName strips.
					AlbumSort=true;
					StartSearch=false;
					
					SharedPreferences.Editor Save = OptionsUser.edit();
					Save.putInt("Order", Order);
					Save.commit();
					
                    updatePlayList();

                    OrderButton[Order].setTypeface(null, Typeface.BOLD);

					for (int i=1;i<5;i++)
					{
						if (Order != i)
						{
                            OrderButton[i].setTypeface(null, Typeface.NORMAL);
						}
					}

				}		
			});

		Search.setOnClickListener(new OnClickListener()
        {		
                @Override
                public void onClick(View v)
				{
					// Builds a dialog around a bare EditText; each keystroke filters the list
					// live, and OK, Enter and cancel only decide what happens to a search that
					// matched nothing.
					AlertDialog.Builder builder = new AlertDialog.Builder(Main.this, AlertDialog.THEME_HOLO_LIGHT);
					final InputMethodManager KeyboardShowing = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)); 					
					final EditText Input = new EditText(Main.this);

					final AlertDialog SearchDialog = builder.setView(Input)
					.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
					{							
                            public void onClick(DialogInterface dialog, int which)
							{
			                    // A search with text but no match (MusicMax below 1) drops back to
			                    // the full list, so confirming does not leave the playlist empty.
			                    if (Input.getText().length()>0)
			                    {
			                    	// Change list
			                    	if (Input.getText().toString().length()>0 && MusicMax < 1)
			                        {
			                            // Return to the default list
			                            StartSearch=false;
			                            // Update Playlist
			                            updatePlayList();
			                        }

									KeyboardShowing.hideSoftInputFromWindow(Input.getWindowToken(), 0);
			                    }
							}
                    }).setOnCancelListener(new DialogInterface.OnCancelListener()
					{
                            // Back, or a touch outside, leaves a search with no match as OK does.
                            public void onCancel(DialogInterface dialog)
							{
								if (Input.getText().toString().length()>0 && MusicMax < 1)
								{
									StartSearch=false;
									updatePlayList();
								}
							}
                    }).show();

					// Search editText color
					Input.setTextColor(Color.argb(255,20,20,20));
					// Sentence capitalisation only shapes the keyboard input; matching in
					// updatePlayList ignores case.
					Input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
					Input.setHint("\n");
					// Transparent background, so only the typed text shows on the dialog.
					Input.setBackgroundColor(Color.argb(0,255,255,255));

					// Search song
					Input.addTextChangedListener(new TextWatcher()
                    {		
                            public void afterTextChanged(Editable s)
							{
							}
							
                            public void beforeTextChanged(CharSequence s, int start, int count, int after)
							{
							}
							
                            // Every change rebuilds the whole list from the media store with
                            // SearchTitle as a path filter; album labels are turned off for the
                            // search.
                            public void onTextChanged(CharSequence s, int start, int before, int count)
							{
								AlbumSort=false;
								StartSearch = true;
								
								SearchTitle = Input.getText().toString();

                                updatePlayList();
							}		
					});						
						
					Input.setOnKeyListener(new OnKeyListener()
                    {		
                            @Override
                            public boolean onKey(View v, int keyCode, KeyEvent event)
							{
								boolean result = false;
																
								// Enter acts like OK, then cancels the dialog, which also runs the
								// cancel listener's check; by then the list has been rebuilt, so
								// the fallback does not run twice.
								if ((event.getAction()==KeyEvent.ACTION_DOWN) && (keyCode==KeyEvent.KEYCODE_ENTER))
								{
				                    if (Input.getText().toString().length()>0 && MusicMax < 1)
				                    {
				                        StartSearch=false;
				                        updatePlayList();
				                    }				
				                KeyboardShowing.hideSoftInputFromWindow(Input.getWindowToken(), 0);
				                SearchDialog.cancel();
								result = true;
								}


								return result;
							}			
					});
						
					// Forces the soft keyboard open as the dialog appears; OK and Enter hide it
					// again.
					KeyboardShowing.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
						
				}

		});

		// Close Open Playlist
		ClosePlaylist.setOnTouchListener(new OnTouchListener()
        {		
            @Override
            public boolean onTouch(View v, MotionEvent event)
			{
				// Only the release closes the playlist; other events return false and are not
				// consumed.
				boolean result = false;

            	switch (event.getAction())
				{      
            	//Release
				case MotionEvent.ACTION_UP: //It's time to hide the playlist

                    Close();

		    	PlaylistOpen=false;
		    	result = true;
                break;
                }
				return result;
            }
        });
				
		Previous.setOnClickListener(new OnClickListener()
		{		
                @Override
                public void onClick(View v)
				{	
			        // Outside a ready state the button does nothing; after the track changes the
			        // cover is read from the new file.
			        if(ReadyToPlay)
			        {        	
			        	PlayPrevious();
			        	
			        	SetAlbumCover(Songs.get(MusicPlaying));
			        }	
				}		
			});	
		
		Previous.setOnLongClickListener(new OnLongClickListener()
        {		
                @Override
                public boolean onLongClick(View v)
				{
					// Seeks back 30 s only when more than 30005 ms have played, keeping the target
					// positive; returning true stops the short click from also firing.
					if (ReadyToPlay && Player.getCurrentPosition()-30000 > 5)
					{
	    			    Player.seekTo((Player.getCurrentPosition())-30000);
					}
					return true;
				}		
			});
		
		Next.setOnClickListener(new OnClickListener()
        {		
                @Override
                public void onClick(View v)
				{
			        if(ReadyToPlay)
			        {       	       
			        	PlayNext();
			        	
			        	SetAlbumCover(Songs.get(MusicPlaying));   
			        }			        	
				}		
			});

		Next.setOnLongClickListener(new OnLongClickListener()
        {		
                @Override
                public boolean onLongClick(View v)
				{
					// Seeks forward 30 s only if the target lands before the end of the track.
					if (ReadyToPlay && Player.getCurrentPosition()+30000 < Player.getDuration())
					{
	    			    Player.seekTo((Player.getCurrentPosition())+30000);
					}
					return true;
				}		
			});

		Loop.setOnTouchListener(new OnTouchListener()
        {		
            @Override
            public boolean onTouch(View v, MotionEvent event)
			{

				boolean result = false;

				switch (event.getAction())
				{	
            	//Bouton enfonce
				case MotionEvent.ACTION_DOWN: //Le bouton est enfonce
        			// Press shows the highlighted icon of the current mode; release flips Boucle,
        			// shows the new mode's icon and saves it.
        			if(Boucle == false)
		        	{
                        Loop.setBackgroundDrawable(BoucleAllOnIcon);
		        	}
		        	else
		        	{
                        Loop.setBackgroundDrawable(BoucleOnIcon);
		        	}
				result = true;
                break;

			case MotionEvent.ACTION_UP: //Le bouton est releve
			{
				SharedPreferences.Editor Save = OptionsUser.edit();

				if(Boucle == false)
				{
                    Loop.setBackgroundDrawable(BoucleIcon);
					Boucle = true;
			         Save.putBoolean("Musicboucle", true);
			         Save.commit(); 
				}
				else
				{
                    Loop.setBackgroundDrawable(BoucleAllIcon);
					Boucle = false;
			         Save.putBoolean("Musicboucle", false);
			         Save.commit();
				}
				result = true;
                break;
			}
            }
			return result;
            }
	    });

		Shuffle.setOnTouchListener(new OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
			{
				boolean result = false;

				switch (event.getAction())
				{

	        	case MotionEvent.ACTION_DOWN: //Le bouton est enfonce
        			// Same press-then-release pattern as the loop button, applied to Aleatoire and
        			// the Musicrandom setting.
        			if(Aleatoire == false)
		        	{
                        Shuffle.setBackgroundDrawable(ShuffleOffOnIcon);
		        	}
		        	else
		        	{
                        Shuffle.setBackgroundDrawable(ShuffleOnIcon);
		        	}
				result = true;
                break;

				case MotionEvent.ACTION_UP:
				{
					SharedPreferences.Editor Save = OptionsUser.edit();

					if (Aleatoire == false)
					{
                        Shuffle.setBackgroundDrawable(ShuffleIcon);
						Aleatoire = true;
						Save.putBoolean("Musicrandom", true);
						Save.commit();
					} else
					{
                        Shuffle.setBackgroundDrawable(ShuffleOffIcon);
						Aleatoire = false;
						Save.putBoolean("Musicrandom", false);
						Save.commit(); 
					}

					result = true;
				break;
                }
				}
			return result;
            }
	    });

		List.setOnItemClickListener(new OnItemClickListener()
        {						
            public void onItemClick(AdapterView<?> MyParent, View MyView, int MyPosition, long MyID)
			{
				// Row 0 is the blank entry, so tapping it plays track 1; any other row position
				// equals the track index in Songs.
				if(MyPosition==0)
				{
					MusicPlaying=1;
				}else // For a good play music
				{
					MusicPlaying=MyPosition;
				}

				// Shuffle history restarts from the tapped track, so a later Previous after a Next
				// comes back here.
				LastPlay = MusicPlaying;
				i=0;
				
				// Save song position and name
				ChangeSongName();
				
				// Change Buttons (images, animation)
				try 
				{
					Play.clearAnimation();
				} catch (Exception e){}

                Play.setBackgroundDrawable(PauseIcon);
			
	        	try
	        	{     
		        	// reset returns the player to idle whatever state it was in, so a new source
		        	// can be set; the prepared listener then starts it.
		        	Player.reset();
		        	Player.setDataSource(Songs.get(MusicPlaying));
		            Player.prepare(); 
		            
		            Pause = false;		            
		        		            
			            // ChangeSongName has just stored this track's path under MusicPlayingName,
			            // so the cover comes from the tapped file.
			            SetAlbumCover(OptionsUser.getString("MusicPlayingName",Songs.get(MusicPlaying)));
				}catch (Exception e)
				{
					// Nothing plays: the button shows play
					Play.setBackgroundDrawable(PlayIcon);
				}
			}
		});
		
		List.setOnItemLongClickListener(new OnItemLongClickListener()
        {
			@Override
			public boolean onItemLongClick(AdapterView<?> MyParent,	View MyView, int MyPosition, long MyId)
			{
				if (MyPosition != 0)
				{
				    // Shows the tag details of the pressed row's file; row 0 has no file.
				    GetInfos(Songs.get(MyPosition));
				}
				return false;
			}
		});

		Player.setOnCompletionListener(new OnCompletionListener()
        {							
            public void onCompletion(MediaPlayer player)
			{			
				// While a search matches nothing, the list holds no track to go on to.
				if(ReadyToPlay == true && MusicMax > 0)
				{
					try
					{
						// With loop on, MusicPlaying is unchanged and the same file is reloaded
						// and replayed. Otherwise, in order with MusicMax 12, track 12 wraps to 1;
						// in shuffle, nextInt(12)+1 gives 1 to 12, which can repeat the same
						// track.
						if (Boucle==false)
					          {
					          	if(Aleatoire==false)
                                  {
					        		  if(MusicPlaying < MusicMax)
					        		  {
					        		  	MusicPlaying++;
					        		  } else
					        		  {
					        		    MusicPlaying=Minimum;
					        		  }			        	   
					        	  }else if (Aleatoire==true)
                                  {
					        		  
					        		LastPlay=MusicPlaying;  
					        		i=0; // for return on previous song to past
					        		  
					        	    Musicnumber = new Random();
					        	    MusicPlaying = Musicnumber.nextInt(MusicMax+1-Minimum)+Minimum;
					        	  }				        		  
				          }
						
						Pause = false;
						
					    Player.reset();		    			    
					    Player.setDataSource(Songs.get(MusicPlaying));
					    Player.prepare();  
					    
					    
					}catch (Exception e){}

				    try
				    {

                        // In notification mode the label and notification are refreshed; in front,
                        // the title slides out and onAnimationEnd updates the label.
                        if(Notify==true)
				        {
					        // Change Notification bar infos
					        ChangeSongName();

	                        try
	                        {
	                        	//Update Notification
	                           NotifyMe(getBaseContext());
	                        }catch (Exception e){}

				        }

						// Step on a next song	
						if(Notify==false)
				        {
							// With loop on the title stays put, since the same track repeats.
							if (Boucle==false)
				        	{
				              Song.startAnimation(GotoLeft);	
				     		}
					              

                            Play.setBackgroundDrawable(PauseIcon);	              
					        Play.clearAnimation();
				     
				        }

				    }catch (Exception e){}

				    //  End MediaPlayer Complete
				}
			}
		});					
			
		PlayerControls.setOnTouchListener(new OnTouchListener()
        {

            @Override
            public boolean onTouch(View view, MotionEvent event)
			{
				// Up opens the playlist, down steps through themes, left and right change track,
				// and a near-still tap shows file details; ActionPush limits each touch to one
				// open or track change. Thresholds scale with the screen size.
				switch (event.getAction())
				{
                //Button Start Pushed
                case MotionEvent.ACTION_DOWN:

                    XBegin = event.getX();//Save the start position
                    YBegin = event.getY();

                    ActionPush = false;

                break;

                case MotionEvent.ACTION_MOVE:

                    float YMove = event.getY();

                    // Opens once the finger has risen more than 8% of the screen height, e.g. 154
                    // px on a 1920 px tall display; ActionPush keeps later move events of the same
                    // touch from reopening it.
                    if (YBegin > YMove + (getWindowManager().getDefaultDisplay().getHeight() *0.08))//The finger goes upside
                    {
                        if (ActionPush == false)
                        {
                            ActionPush = true;

                            SharedPreferences.Editor Save = OptionsUser.edit();
                            Save.commit();

                            Open();
                        }
                    }else if (YBegin + (getWindowManager().getDefaultDisplay().getHeight() *0.1) < YMove)//The finger goes down side
                    {
                        // Moving down more than 10% of the height advances the theme; the start
                        // point is reset, so every further 10% advances one more, cycling 1 to 8
                        // and back to 1.
                        ActionPush = true;

                        XBegin = event.getX();//Save the actual position
                        YBegin = event.getY();	

                        SharedPreferences.Editor Save = OptionsUser.edit();

                        if(Theme == 1)
                        {
                            ColorTheme = "#9F998B"; 
                            ClosePlaylist.setBackgroundResource(R.drawable.closelistbuttongrey);
                            Theme=2;
                            Save.putInt("Theme", 2);
                        }else if(Theme == 2)
                        {
                            ColorTheme = "#53CDFF";
                            ClosePlaylist.setBackgroundResource(R.drawable.closelistbuttonblue);
                            Theme=3;
                            Save.putInt("Theme", 3);
                        }else if(Theme == 3)
                        {
                            ColorTheme = "#00D493";
                            ClosePlaylist.setBackgroundResource(R.drawable.closelistbuttongreen);
                            Theme=4;
                            Save.putInt("Theme", 4);
                        }else if(Theme == 4)
                        {
                            ColorTheme = "#F48B3A"; 
                            ClosePlaylist.setBackgroundResource(R.drawable.closelistbuttonorange);
                            Theme=5;
                            Save.putInt("Theme", 5);
                        }else if(Theme == 5)
                        {
                            ColorTheme = "#D2283C";
                            ClosePlaylist.setBackgroundResource(R.drawable.closelistbuttonred);
                            Theme=6;
                            Save.putInt("Theme", 6);
                        }else if(Theme == 6)
                        {
                            ColorTheme = "#FF277D";
                            ClosePlaylist.setBackgroundResource(R.drawable.closelistbuttonpink);
                            Theme=7;
                            Save.putInt("Theme", 7);
                        }else if(Theme == 7)
                        {
                            ColorTheme = "#000000";
                            ClosePlaylist.setBackgroundResource(R.drawable.closelistbuttonblack);
                            Theme=8;
                            Save.putInt("Theme", 8);
                        }else if(Theme == 8)
                        {
                            ColorTheme = "#384248";
                            ClosePlaylist.setBackgroundResource(R.drawable.closelistbuttonal);
                            Theme=1;
                            Save.putInt("Theme", 1);
                        }
                        Save.commit();


                        Progress.setBackgroundColor(Color.parseColor(ColorTheme));
                        Search.setBackgroundColor(Color.parseColor(ColorTheme));

                        for(int i=1;i < 5;i++)
                        {
                            OrderButton[i].setBackgroundColor(Color.parseColor(ColorTheme));
                        }



                       // In search mode no order tab is bold and the search tab keeps its active
                       // icon, matching updatePlayList.
                       if (StartSearch == false)
                       {
                           OrderButton[Order].setTypeface(null, Typeface.BOLD);

                           Search.setImageDrawable(getResources().getDrawable(R.drawable.tabsearch));

                       } else
                       {
                           for (int i = 1; i < 5; i++)
                           {
                               OrderButton[i].setTypeface(null, Typeface.NORMAL);
                           }

                            Search.setImageDrawable(getResources().getDrawable(R.drawable.tabsearchon));

                       }

                    }
                break;

                // Swipe
                case MotionEvent.ACTION_UP:

					float XEnd = event.getX();//Enregistre la position actuelle
					float YEnd = event.getY();

					// Horizontal travel beyond 8% of the width is a swipe: rightward plays the
					// previous track, leftward the next. Example: width 1080 gives 86.4 px, so a
					// touch from x 100 released at x 200 goes back one track.
					if (XBegin+(getWindowManager().getDefaultDisplay().getWidth() *0.08) < XEnd)
					{

						if(ActionPush==false)
						{
							ActionPush=true;

							PlayPrevious();

							SetAlbumCover(Songs.get(MusicPlaying));
						}

					}else if (XBegin > XEnd + (getWindowManager().getDefaultDisplay().getWidth() *0.08))
					{
						if(ActionPush==false)
						{
							ActionPush=true;

							PlayNext();

							SetAlbumCover(Songs.get(MusicPlaying));
						}

					}else if ((XBegin + 8 > XEnd) && (XEnd > XBegin - 8)
							&&(YBegin + 8 > YEnd) &&
							(YEnd > YBegin - 8))		{

                        // A tap is a release within 8 px of the start on both axes; details show
                        // only if this touch triggered nothing else and a track is ready.
                        if(ActionPush==false)
                        {
                            // Show infos file song
                            if (ReadyToPlay)
                            {
                                GetInfos(Songs.get(MusicPlaying));
                            }
                        }

					}
				break;
				}
				// Always consumes the event so the whole gesture keeps reaching this listener.
				return true;			
				   
			}			    
		
		});
		
    }

	/**
	 * Leaves notification mode and rebuilds the screen from the saved track and the current list.
	 */
	@Override
    public void onResume()
	{
		super.onResume();

		// Google Analytics
		try
		{
			// Get tracker.
			GA = getTracker(TrackerName.APP_TRACKER);

			// Set screen name.
			GA.setScreenName("PlayerMain");

			// Send a screen view.
			GA.send(new HitBuilders.AppViewBuilder().build());

		}catch (Exception e){}

		// Check when Headset is disconnected 
		IntentFilter Condition = new IntentFilter(
				AudioManager.ACTION_AUDIO_BECOMING_NOISY);
		// Registered on every resume and unregistered in onDestroy. The Intent filter catches
		// headphones being unplugged.
		registerReceiver(MusicReceiverHeadsetMain, Condition);

        // The tutorial opens on each resume while TutorialOnStart reads 7, which is also the
        // default when the key is absent.
        if(OptionsUser.getInt("TutorialOnStart",7) == 7)
        {
            Intent Tutorial1 = new Intent(this,Tutorial.class);
            startActivity(Tutorial1);
        }

		if(Notify == true)
        {
            Notify = false;
            // Disable Notification bar
            NotifyOff();
        }

       // Songs holds the blank entry at 0, so more than one element means at least one real track.
       if(Songs.size() > 1)
       {
           ReadyToPlay=true;
       }else
       {
           ReadyToPlay=false;
       }

        // Starts the progress chain that onStop removes.
        if(ReadyToPlay == true)
        {
           //Timeprogress
           handler.postDelayed(Progression, HandlerTime);

           LastPlay = MusicPlaying;

           i=0;

           // Reloads the index ChangeSongName last saved and clamps it to the current list.
           MusicPlaying =OptionsUser.getInt("MusicPlaying",1);

           if (MusicPlaying > MusicMax)
           {
               MusicPlaying = 1;
           }

           try
           {			
               // A player still running from notification mode is left alone; only the button is
               // set back to the pause icon.
               if(Player.isPlaying())
               {
                   try
                   {
                       Play.clearAnimation();
                   } catch (Exception e){}

                   Play.setBackgroundDrawable(PauseIcon);
                   Pause = false;

               }else
               {	
                   // Hard Kill and Start again App
                   File PathFile = new File(OptionsUser.getString("MusicPlayingName",Songs.get(MusicPlaying)));

                   // The saved path is used if that file still exists; otherwise playback falls
                   // back to track 1, as below. A paused player refuses a new source and keeps
                   // its track.
                   try
                   {
                       if (PathFile.exists())
                       {
                           Player.setDataSource(OptionsUser.getString("MusicPlayingName",Songs.get(MusicPlaying)));
                       }else
                       {
                           MusicPlaying=1;
                           Player.setDataSource(Songs.get(MusicPlaying));
                       }
                   } catch (Exception e){}
                   
                   // No Pause 
                   if(Pause == false)
                   {
                       try
                       {
                           // Preparing starts playback through the prepared listener; when Pause
                           // is set the track is only shown with a blinking play button.
                           Player.prepare();
                       } catch (Exception e){}

                       Play.setBackgroundDrawable(PauseIcon);

                   }else // PAUSE
                   {
                       // Set play icon
                       Play.setBackgroundDrawable(PlayIcon);
                       // Blink Button
                       Play.startAnimation(PlayPauseAnimate);

                   }	
               }
           }catch (Exception e){}


           // For Examine if cover exist
           File PathFile = new File(OptionsUser.getString("MusicPlayingName",Songs.get(MusicPlaying)));

           // If the saved path no longer exists, index 1 is used for the cover and label.
           if (PathFile.exists())
           {
               SetAlbumCover(Songs.get(MusicPlaying));
           } else
           {
               MusicPlaying=1;
               SetAlbumCover(Songs.get(MusicPlaying));
           }
           ChangeSongName();

       }else
       {
           // With an empty list the default background is shown.
           SetAlbumCover("nocover");
       }


    }

    /**
     * Static so it needs no activity instance; it changes the Play button only while the activity
     * is in front and otherwise hands over to Notification.NotificationUpdate.
     */
    public static class MusicIntentReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent)
        {

            if (intent.getAction().equals(AudioManager.ACTION_AUDIO_BECOMING_NOISY))
            {
                // Pause is set even when nothing was playing, so onResume keeps the paused look.
                Pause=true;

                if (Player.isPlaying())
                {
                    Player.pause();
                }

                // If No Notification
                if(Notify == false)
                {
                    Play.setBackgroundDrawable(PlayIcon);
                    Play.startAnimation(PlayPauseAnimate);

                }else if (Notify == true)
                {
                    Notification.NotificationUpdate(context);
                }
            }

        }
    }

	@Override
	public void onProgressChanged(SeekBar ProgressBar, int Position, boolean FromUser)
	{

	}

	@Override
    public void onStartTrackingTouch(SeekBar ProgressBar)
	{

	}

	/**
	 * The seek is applied only when the user lets go of the bar.
	 */
	@Override
    public void onStopTrackingTouch(SeekBar ProgressBar)
	{
		if (ReadyToPlay)
		{
			
			// Ticks stop during the seek and restart at once, so the bar redraws from the new
			// position.
			handler.removeCallbacks(Progression);
			Player.seekTo(ProgressBar.getProgress());
			handler.post(Progression);

		}
	}

	@Override
	public void onAnimationStart(Animation animation)
	{

	}

	@Override
	public void onAnimationRepeat(Animation animation)
	{

	}

	/**
	 * Chains each title slide-out into a slide-in from the opposite side and refreshes the label
	 * in between; ChangeSongName also saves the current track.
	 */
	@Override
	public void onAnimationEnd(Animation animation)
	{
		if (animation == GotoLeft)
		{
			Song.startAnimation(FromRight);
		}else if (animation == GotoRight)
		{
            Song.startAnimation(FromLeft);
		}
        ChangeSongName();
	}

	/**
	 * Reruns the cover crop, which depends on orientation and screen size.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
        if(ReadyToPlay)
		{
            SetAlbumCover(OptionsUser.getString("MusicPlayingName",Songs.get(MusicPlaying)));
		}else
        {
			SetAlbumCover("nocover");
		}

	}

	// Methods

	public void Open()
	{
        // Makes the overlay visible and touchable before it slides in; the status bar takes the
        // theme colour when the slide ends.
        PlaylistOpen=true;

        ListFull.setVisibility(View.VISIBLE);

        ListFull.setEnabled(PlaylistOpen);
        ListFull.setClickable(PlaylistOpen);

        ListFull.startAnimation(ShowPlaylist);

        // Set on each open, replacing this activity as the animation's listener.
        ShowPlaylist.setAnimationListener(new AnimationListener()
        {    
            @Override
            public void onAnimationStart(Animation animation)
            {

            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                StatusBarColor(ColorTheme);
            }

        });
	}

	public void Close()
	{
        // The status bar resets at once, but the overlay is hidden and disabled only when the
        // slide-out ends.
        PlaylistOpen= false;
        ListFull.startAnimation(HidePlaylist);

		StatusBarColor("#000000");

        HidePlaylist.setAnimationListener(new AnimationListener()
        {    
                @Override
                public void onAnimationStart(Animation animation)
				{

				}

                @Override
                public void onAnimationRepeat(Animation animation)
				{

				}

                @Override
                public void onAnimationEnd(Animation animation)
				{
                    ListFull.setVisibility(View.INVISIBLE);
                    ListFull.setEnabled(PlaylistOpen);
                    ListFull.setClickable(PlaylistOpen);
				}
		});
	}

	public void GetInfos(String Music)
	{
        String MessageToShow;

        // Any failure, such as a missing duration or bitrate tag, cuts the report down to the path
        // alone.
        try
        {
	        double FileSize = 0;

			MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
			metaRetriever.setDataSource(Music);

			File fichier = new File(Music);

	        // Long division gives whole kibibytes, and the message divides by 1000 again:
	        // 5,242,880 bytes gives 5120, shown as 5.12 Mb.
	        if(fichier.exists())
				FileSize = (fichier.length()) / 1024;

			long dur = Long.parseLong(metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
			// Milliseconds split into minutes and zero-padded seconds: 185000 gives 3 and 5, shown
			// as 3:05.
			String secondes = (String.valueOf(dur % 60000 / 1000));
			String minutes = (String.valueOf(dur / 60000));
			String Duration;

			if (secondes.length() == 1)
			{
				Duration= minutes +":0"+ secondes;
			} else
			{
				Duration=minutes +":"+ secondes;
			}

            // Bitrate metadata is in bits per second and is divided by 1000 for Kbps, so 320000
            // shows as 320.
            MessageToShow=
                 getText(R.string.file) + " : " + Music + "\n\n"
            +    getText(R.string.size) + " : " + FileSize / 1000 + " Mb"     + "\n"
			+    getText(R.string.bitrate) + " : " + (Integer.parseInt(metaRetriever.
			             extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE)))/1000 
			+    " Kbps" + " " + "\n"
			+    getText(R.string.duration) + " : "
			+    Duration
			+    " min"+"\n"
            +    getText(R.string.album) + " : "     + metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM)    + "\n"
            +    getText(R.string.tab4) + " : "       + metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE)    + "\n"
            +    getText(R.string.artist) + " : " 	  + metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST)    + "\n"
            +    getText(R.string.genre) + " : " 	  + metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_GENRE)     + "\n"
            +    getText(R.string.year);

				MessageToShow += " : "	  + metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR);
				metaRetriever.release();

			// Missing tags are appended as the text null and then blanked; the replace also
			// removes null anywhere else in the message, including inside the path or a title.
			if(MessageToShow.contains("null"))
			{
				MessageToShow= MessageToShow.replace("null", "");
			}

		} catch (Exception e) {
            MessageToShow="File : " + Music + "\n\n";
		}

        new AlertDialog.Builder(Main.this, AlertDialog.THEME_HOLO_LIGHT)
                .setMessage(MessageToShow)
                .setNegativeButton(R.string.fermer, null)
                .show();

	}

    public void SetAlbumCover(String File)
    {
    	// Height leaves out 52 dp of the screen, e.g. 1920 - 156 = 1764 px at density 3.
    	int Height = (getWindowManager().getDefaultDisplay().getHeight())-(Math.round(52*getResources().getDisplayMetrics().density));
    	int Width = (getWindowManager().getDefaultDisplay().getWidth());

		try
		{
			if (!File.equals("nocover"))
			{
				Mp3File DataSource = null;
				// A file mp3agic cannot parse leaves DataSource null and takes the default
				// background.
				try {DataSource = new Mp3File(File);} catch (Exception e){}
				if (DataSource != null && DataSource.hasId3v2Tag())
				{
					ID3v2  id3v2tag = DataSource.getId3v2Tag();
					byte[] CoverByte = id3v2tag.getAlbumImage();

                    if (CoverByte != null)
                    {
                        CoverBitmap = BitmapFactory.decodeByteArray(CoverByte,0,CoverByte.length);

                        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                        {
                            // Keeps the full height and trims both sides so the crop's aspect
                            // matches Width to Height. With a 500 px square cover, Width 1080 and
                            // Height 1764: 500*684/1764 = 193, so x starts at 96 and the width is
                            // 307.
                            CroppedBitmap=Bitmap.createBitmap(
                                    CoverBitmap,
                                    ((CoverBitmap.getHeight()) * (Height-Width))/ Height /2,
                                    0,
                                    (CoverBitmap.getHeight()) - ((CoverBitmap.getHeight()) * (Height-Width))/ Height,
                                    (CoverBitmap.getHeight()));


                        }else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                        {
                            // Keeps the full width and trims top and bottom. With a 500 px square
                            // cover, Width 1920 and Height 924: 500*996/1920 = 259, so y starts at
                            // 129 and the height is 241.
                            CroppedBitmap=Bitmap.createBitmap(
                                    CoverBitmap,
                                    0,
                                    ((CoverBitmap.getWidth()) * (Width-Height))/ Width /2,
                                    (CoverBitmap.getWidth()),
                                    (CoverBitmap.getWidth()) - ((CoverBitmap.getWidth()) * (Width-Height))/ Width);


                        }

                        PlayerControls.setBackgroundDrawable(new BitmapDrawable(CroppedBitmap));

                    }else
                    {
                        // Falling through to "nocover" means a tag with no image gets the default
                        // background, as does a file with no ID3v2 tag.
                        File = "nocover";
                    }


				}else
				{
					File = "nocover";
				}
			}

	        // A file that mp3agic can't read (WAV, AAC) gets the default background too. Any crop
	        // or decode exception is caught, so the previous background stays.
	        if (File.equals("nocover"))
	        {
	        	// No Cover, No Picture
	        	CoverBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.background);

				// The default image is cropped with the same formulas as a cover.
				if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
	            {
	                CroppedBitmap=Bitmap.createBitmap(
	                        CoverBitmap,
	                        ((CoverBitmap.getHeight()) * (Height-Width))/ Height /2,
	                        0,
	                        (CoverBitmap.getHeight()) - ((CoverBitmap.getHeight()) * (Height-Width))/ Height,
			                (CoverBitmap.getHeight()));


	            }else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
	            {
	                CroppedBitmap=Bitmap.createBitmap(
	                        CoverBitmap,
	                        0,
	                        ((CoverBitmap.getWidth()) * (Width-Height))/ Width /2,
	                        (CoverBitmap.getWidth()),
			                (CoverBitmap.getWidth()) - ((CoverBitmap.getWidth()) * (Width-Height))/ Width);


	            }

	        	PlayerControls.setBackgroundDrawable(new BitmapDrawable(CroppedBitmap));
	        }
		}catch(Exception e){}

    }

	public void updatePlayList()
	{
		// Rebuilds Songs and Songs2 from the media store in the current Order, filtered by
		// SearchTitle when StartSearch is set, then reinserts the blank entry 0, resets MusicMax
		// and restyles the tabs.
		String[] SelectionInfos;

		String SelectedType;
		String[] Extensions;

		// Clear the old playlist (Refresh Code)
		songList.clear();
		songList2.clear();

        // This column order fixes the indexes read below: 0 path, 1 date added, 2 album, 3 title,
        // 4 display name, 5 artist.
        SelectionInfos=new String[]{
				MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.DATE_ADDED,
                MediaStore.Audio.Media.ALBUM,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.DISPLAY_NAME,
                MediaStore.Audio.Media.ARTIST
              };

		// The selection matches paths ending in the listed extensions; wav is added only from
		// Jelly Bean on.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
		{
			SelectedType = MediaStore.Audio.Media.DATA + " like ?"
					+ " OR "
					+ MediaStore.Audio.Media.DATA + " like ? "
					+ " OR "
					+MediaStore.Audio.Media.DATA + " like ? ";

			Extensions = new String[] {"%mp3", "%wav", "%aac"};

		}else
		{
			SelectedType = MediaStore.Audio.Media.DATA + " like ?"
					+ " OR "
					+ MediaStore.Audio.Media.DATA + " like ? ";

			Extensions = new String[] {"%mp3", "%aac"};
		}

			
		//filter by ascending name
		if (Order==1)
		{
	        // Order 1 sorts by file name, 2 by newest added, 3 by title and 4 by album.
	        Files=getContentResolver().query(
	        	MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
	        	SelectionInfos,
                SelectedType,
				Extensions,
	        	MediaStore.Audio.Media.DISPLAY_NAME+" ASC"
	        	);
			
		//filter by descending date added		
		}else if (Order==2)
		{
	        Files=getContentResolver().query(
	        	MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
	        	SelectionInfos,
                SelectedType,
				Extensions,
	        	MediaStore.Audio.Media.DATE_ADDED+" DESC"
	        	);

		}else if (Order==3)
		{
	        Files=getContentResolver().query(
	        	MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
	        	SelectionInfos,
                SelectedType,
				Extensions,
	        	MediaStore.Audio.Media.TITLE+" ASC"
	        	);

		}else if(Order==4)
		{
			// Album order always switches album labels on, whatever AlbumSort held before.
			AlbumSort=true;
	        Files=getContentResolver().query(
	        	MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
	        	SelectionInfos,
                SelectedType,
				Extensions,
	        	MediaStore.Audio.Media.ALBUM+" ASC"
	        	);
		}

        if(Files != null)
        {
    		if (Files.moveToFirst())
    		{
    			do
    			{			
    				if (StartSearch == false)
    				{
						// Import musics List
						Songs.add(Files.getString(0));

						if (AlbumSort==true)
						{
							// A blank or <unknown> title or artist falls back to the file name
							// minus its last four characters (song.mp3 becomes song); otherwise
							// the label is artist - title, prefixed with album | in album order.
							if(Files.getString(3).equals("") || Files.getString(5).equals("") || Files.getString(5).equals("<unknown>") ||  Files.getString(3).equals("<unknown>"))
							{

								Songs2.add(Files.getString(2) + " | " + Files.getString(4).substring(0, Files.getString(4).length() - 4));
								
							}else
							{
								Songs2.add(Files.getString(2) + " | " + Files.getString(5)+" - "+Files.getString(3));		
							}
						}else
						{
							if(Files.getString(3).equals("") || Files.getString(5).equals("") || Files.getString(5).equals("<unknown>") ||  Files.getString(3).equals("<unknown>"))
							{								

								Songs2.add(Files.getString(4).substring(0, Files.getString(4).length() - 4));
									
							}else
							{
								Songs2.add(Files.getString(5)+ " - "+Files.getString(3));									
							}								
						}
						
					}else
					{
						// The lowercased query is matched anywhere in the full path, so folder
						// names match too; search labels never carry the album prefix.
						if((Files.getString(0).toLowerCase()).contains(SearchTitle.toLowerCase()))
						{
							Songs.add(Files.getString(0));
							
					        if(Files.getString(3).equals("") || Files.getString(5).equals("") || Files.getString(5).equals("<unknown>") ||  Files.getString(3).equals("<unknown>"))
					        {								
								Songs2.add(Files.getString(4).substring(0, Files.getString(4).length() - 4));
									
					        }else
					        {
							    Songs2.add(Files.getString(5)+" - "+Files.getString(3));									
					        }
							
						}						
					}
    			}
    			while (Files.moveToNext());
    		}
    		// Closed here; the next call opens a new cursor.
    		Files.close();
        }
		
		//Adjustment of the lists

		Songs.add(0,"");
		// The blank entries keep path and label indexes equal to row positions.
		Songs2.add(0,"");
		
        setListAdapter(songList);
        // The second call replaces the first, so the list shows the labels in Songs2.
        setListAdapter(songList2);

		// Number of real tracks; 0 when a search finds nothing.
		MusicMax = Songs.size()-1;

		// A shorter list (a search) takes an index past its end back to its first track.
		if (MusicPlaying > MusicMax)
		{
			MusicPlaying = Minimum;
		}
		
						
		// It is performed that we get on searches
        if (StartSearch == true && MusicMax > 0)
		{
			// A search with results shows no bold order tab; an empty search is styled like the
			// normal list.
			for (int i = 1;i < 5;i++)
			{
				OrderButton[i].setBackgroundColor(Color.parseColor(ColorTheme));
                OrderButton[i].setTypeface(null, Typeface.NORMAL);
			}
            Search.setImageDrawable(getResources().getDrawable(R.drawable.tabsearchon));

		}else
		{
            OrderButton[Order].setTypeface(null, Typeface.BOLD);

			for (int i=1;i<5;i++)
			{
				if (Order != i)
				{
					OrderButton[i].setTypeface(null, Typeface.NORMAL);
				}
			}

            Search.setImageDrawable(getResources().getDrawable(R.drawable.tabsearch));

		}

	}

	public static void PlayNext()
	{
        // In order it steps forward and wraps from MusicMax to 1; in shuffle it records LastPlay
        // for PlayPrevious and picks 1 to MusicMax at random, possibly the same track.
        if (ReadyToPlay == true)
        {

        	try 
              {    
              
        	  if(Aleatoire==false)
                { // random no
        		  if (MusicPlaying < MusicMax)
        		  {
        		  	MusicPlaying++;

	        	  }else
	        	  {
	        	    MusicPlaying = Minimum;
	        	  }

        	  } else if (Aleatoire==true)
        	  {
                LastPlay=MusicPlaying; 
                i=0; // For return on previous song to past
                
        	    Musicnumber = new Random();
        	    MusicPlaying = Musicnumber.nextInt(MusicMax+1-Minimum)+Minimum;                              
        	  }
          
        	Pause = false;
        	// The old source is cleared before the new one is set; the prepared listener starts
        	// playback.
        	Player.reset();

            Player.setDataSource(Songs.get(MusicPlaying));

            Player.prepare();
          
        	}catch (Exception e){}
        	         	
            try 
              {
              	
              // In front, the title slides left and onAnimationEnd updates it; in notification
              // mode the label is saved directly.
              if(Notify==false)
              {
              	  Song.startAnimation(GotoLeft);

			      Play.setBackgroundDrawable(PauseIcon);	              
			      Play.clearAnimation();
			  
              }else
            	  
              {
              	ChangeSongName(); // Change nextsong and Notification bar
              }
             
              }catch (Exception e){}

        	} 
	    
	}

	public static void PlayPrevious()
	{
	    // In order it steps back one and stays on track 1 at the start. In shuffle it returns to
	    // LastPlay once: after PlayNext moved from 4 to 9, Previous plays 4; LastPlay then equals
	    // MusicPlaying, so a further Previous picks at random, unless on track 1, which repeats.
	    if(ReadyToPlay == true)
	    {
           try 
            {
          
            // Aleatoire
            if(Aleatoire==true)
	        {	               
                if(LastPlay==MusicPlaying)
                {
            		 if(MusicPlaying > 1)
				     {
                        Musicnumber = new Random();
                        MusicPlaying = Musicnumber.nextInt(MusicMax+1-Minimum)+Minimum;
                      }
                }else{
                     if(i==0)
                     {
                       // Return to the last random music
                       MusicPlaying=LastPlay;
                     }else
                     {
                       // Random, patch firt random music
                       Musicnumber = new Random();
                       MusicPlaying = Musicnumber.nextInt(MusicMax+1-Minimum)+Minimum;
                     }
               
                    }

	        } else // Aleatoire = false
	        {                       	          

                if(MusicPlaying != 1)
                {             
                  MusicPlaying--;
                }
            }		                    
	          
	          
            Pause = false;

            Play.setBackgroundDrawable(PauseIcon); 
            try 
               {
            	  Play.clearAnimation();
        	   } catch (Exception e){}
            
            Player.reset();
            Player.setDataSource(Songs.get(MusicPlaying));
	        Player.prepare();
	   		         
	       }catch (Exception e){}
	          
             try 
              {
              	
              if(Notify==false)
              {
              	  // The title slides right, mirroring PlayNext.
              	  Song.startAnimation(GotoRight); // Change Text animation

                  Play.setBackgroundDrawable(PauseIcon); // Change Play Button
			      Play.clearAnimation();
              }
             
              }catch (Exception e){}
	     }

	    
	}
		
	public static void PlayerPause()
	{
        // Pauses only a track that is playing; the Play button is changed only while the activity
        // is in front.
        if (ReadyToPlay)
        {
        	if(Player.isPlaying())
			{
				Pause = true;

				Player.pause();

                if(Notify==false)
				{
                    Play.setBackgroundDrawable(PlayIcon);
                    Play.startAnimation(PlayPauseAnimate);

				}
			}
		}
	}

	public static void PlayOrPause()
	{
		// Toggles playback and Pause without touching any view, so it works while the activity is
		// stopped.
		if (ReadyToPlay)
		{
			if(Player.isPlaying())
			{
				Pause = true;
				Player.pause();
			}else
			{
				Pause = false;
				Player.start();
			}
		}
	}

	public static void Exit(Context context)
	{
		// Pauses, reports the stop to analytics, sets Exit so NotifyMe posts nothing more, and
		// ends the process; exceptions at each step are swallowed.
		try
		{
			if(Player.isPlaying())
			{
				Pause = true;
				Player.pause();
			}

			try
			{
				GoogleAnalytics.getInstance(context).reportActivityStop((Activity) context);

			} catch (Exception E){}

			Exit = true;
			System.exit(0);

		} catch (Exception e){}
	}

	public static void NotifyMe(Context context)
	{
		// If No Exit
		if(Exit == false)
		{
			// Rebuilds and posts the ongoing playback notification from static state, so
			// OptionsUser and remoteViews must already be assigned by onCreate.
			NotificationManager MyNotification =
					(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

			// The fallback is the file name without folder and last four characters: /Music/a.mp3
			// gives a.
			String Name = OptionsUser.getString("MusicPlayingNameShow", Songs.get(MusicPlaying).substring(Songs.get(MusicPlaying).lastIndexOf("/"  ) + 1,
					Songs.get(MusicPlaying).length() - 4));

			remoteViews.setTextViewText(R.id.notificationsong, Name); // Show Name

			// Change Play Button Image in notification bar
			if(Player.isPlaying())
			{
				// Player Play
				remoteViews.setImageViewResource(R.id.notificationplaypauseimage, R.drawable.notificationpause);

			}else
			{
				// Pause Pleyer
				remoteViews.setImageViewResource(R.id.notificationplaypauseimage, R.drawable.notificationplay);
			}

			// No Pause
			if(Pause == false)
			{
				// Pause false overrides the choice above, so the pause icon shows whenever
				// playback was not paused, even before the player reports playing.
				remoteViews.setImageViewResource(R.id.notificationplaypauseimage, R.drawable.notificationpause);
			}


			// All three go to the Notification service and differ only by action; PendingIntent
			// compares actions, so sharing request code 0 still yields three separate pending
			// intents.
			Intent IntentPP = new Intent(context, Notification.class);
			Intent IntentNext = new Intent(context, Notification.class);
			Intent IntentOff = new Intent(context, Notification.class);

			IntentPP.setAction(ACTION_PLAYORPAUSE);
			IntentNext.setAction(ACTION_NEXT); // For Notification Button for Next Song
			IntentOff.setAction(ACTION_EXIT); // For close Notification for exit MP3 Player

			PendingIntent PIntentPP = PendingIntent.getService(context, 0,
					IntentPP, 1);
			PendingIntent PIntentNext = PendingIntent.getService(context, 0,
					IntentNext, 1);
			PendingIntent PIntentOff = PendingIntent.getService(context, 0,
					IntentOff, 1);

			remoteViews.setOnClickPendingIntent(R.id.notificationplaypause, PIntentPP);
			remoteViews.setOnClickPendingIntent(R.id.notificationnext, PIntentNext);
			remoteViews.setOnClickPendingIntent(R.id.notificationexit, PIntentOff);


			Intent intentMe = new Intent(context, Main.class);
			// Tapping the notification body opens this activity.
			PendingIntent pIntent = PendingIntent.getActivity(context, 0,
					intentMe, PendingIntent.FLAG_UPDATE_CURRENT);

			NotificationCompat.Builder mBuilder =
					new NotificationCompat.Builder(context);
			mBuilder.setContent(remoteViews)
					.setContentIntent(pIntent)
					.setSmallIcon(R.drawable.iconnotification)
					.setTicker(Name)
					.setPriority(NotificationCompat.PRIORITY_MAX)
					.setOngoing(true)
					.setAutoCancel(true);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			{
				// NotifyOff cancels the same id, and each post here replaces the previous
				// notification.
				MyNotification.notify(2094, mBuilder.build());
			}else
			{
				MyNotification.notify(2094, mBuilder.getNotification());
			}
		}
	}

	public void NotifyOff()
	{
		 // Removes the notification NotifyMe posted.
		 NotificationManager MyNotification = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		 MyNotification.cancel(2094);
	}

	@SuppressLint("NewApi")
	public void StatusBarColor(String color)
	{
		// StatusBar color (Lollipop +)
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			// Both flag changes are needed before the status bar colour takes effect; below
			// Lollipop nothing changes.
			try
			{
				Window Fenetre = getWindow();
				//Forcer le system à ignorer la couleur chromé
				Fenetre.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				Fenetre.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				//Attribution de statusBarColor
				Fenetre.setStatusBarColor(Color.parseColor(color));

			} catch (Exception e){}
		}
	}

	public static void ChangeSongName()
	{
		// Saves the index, path and shown label of the current track for onResume and NotifyMe,
		// then shows the label; MusicPlaying must be a valid index in both lists. In album order
		// only the text after the last | is kept, so Album | Artist - Title becomes Artist - Title
		// with a leading space.
		String SName;

		SharedPreferences.Editor Save = OptionsUser.edit();
		Save.putInt("MusicPlaying",MusicPlaying);
		Save.putString("MusicPlayingName", Songs.get(MusicPlaying));

		if (AlbumSort == true)
		{
			SName = Songs2.get(MusicPlaying).substring(Songs2.get(MusicPlaying).lastIndexOf("|") + 1, Songs2.get(MusicPlaying).length());
		}else
		{
			SName = Songs2.get(MusicPlaying);
		}
		Save.putString("MusicPlayingNameShow", SName);

		Save.commit();

		Song.setText(SName);
	}

	public synchronized Tracker getTracker(TrackerName trackerId)
	{
		// Creates a tracker once per TrackerName and caches it: APP_TRACKER from R.xml.tracker,
		// GLOBAL_TRACKER from PROPERTY_ID, any other from R.xml.tracker_global; synchronized
		// guards the cache against overlapping first calls.
		if (!mTrackers.containsKey(trackerId))
		{

			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);

			if(trackerId == TrackerName.APP_TRACKER)
			{
				GA = analytics.newTracker(R.xml.tracker);

			}else if (trackerId == TrackerName.GLOBAL_TRACKER)
			{
				GA = analytics.newTracker(PROPERTY_ID);

			}else
			{
				GA = analytics.newTracker(R.xml.tracker_global);
			}

			mTrackers.put(trackerId, GA);

		}
		return mTrackers.get(trackerId);
	}

	/**
	 * Time of the last back press that only showed the exit toast; 0 until then.
	 */
	private long mBackPressed;
	@Override
	public void onBackPressed()
	{

		// Back first closes an open playlist; otherwise a second press within 1200 ms exits, and a
		// slower press shows the toast and restarts the window.
		if(PlaylistOpen== true)
		{
			// Close Playlist
			PlaylistOpen=false;
			Close();
		}else if (mBackPressed + 1200 > System.currentTimeMillis())
		{

			super.onBackPressed();

			// Close the Activity (App)
			try
			{

				// Exit All Activity
				if(Player.isPlaying())
				{
					Pause = true;
					Player.pause();
				}

				// Relaunches this activity with ALLEXIT; setting Exit afterwards also keeps
				// onStop's NotifyMe from posting.
				Intent ExitAll = new Intent(this, Main.class);
				ExitAll.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				ExitAll.putExtra("ALLEXIT",true);
				startActivity(ExitAll);

				// onCreate exits when it receives ALLEXIT

				Exit = true;

			} catch (Exception e){}

		}else
		{
			Toast.makeText(getBaseContext(), R.string.exit, Toast.LENGTH_SHORT).show();
			mBackPressed = System.currentTimeMillis();
		}
	}

	@Override
	public void onStop()
	{
		super.onStop();

		// Keep playing in the background and show the notification

		if (ReadyToPlay == true)
		{
			// Keep the index within the list
			if (MusicPlaying > Songs.size() -1 )
			{
				// Keeps the index valid for NotifyMe and the saved state.
				MusicPlaying=1;
			}

			// Progress updates stop in the background; onResume restarts them.
			handler.removeCallbacks(Progression);

			// From here the static methods update the notification instead of the Play button and
			// title.
			Notify = true;

			// Google Analytics
			try
			{
				// Get tracker.
				GA = getTracker(TrackerName.APP_TRACKER);
				// Set screen name.
				GA.setScreenName("PlayerNotification");

				// Send a screen view.
				GA.send(new HitBuilders.AppViewBuilder().build());

			}catch (Exception e){}

			// Notification
			try
			{NotifyMe(getBaseContext());}catch (Exception e){}
			// Starts the Notification service, the target of the notification buttons' intents.
			startService(new Intent(this, Notification.class));


		}else
		{
			// With no tracks there is nothing to keep playing, so the activity finishes.
			finish();
		}
	}

	@Override
	public void onDestroy()
	{
		// Undoes what onCreate, onResume and onStop set up; each step has its own catch so one
		// failure does not skip the rest.
		super.onDestroy();

		// Delete Notification
		try { NotifyOff();} catch (Exception e) {}

		// GetTracker Stop
		try { GoogleAnalytics.getInstance(this).reportActivityStop(this); } catch (Exception e) {}

		// Stop hearing calls and headphones
		try { ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(callStateListener, PhoneStateListener.LISTEN_NONE); } catch (Exception e) {}
		try { unregisterReceiver(MusicReceiverHeadsetMain); } catch (Exception e) {}

		// App Stop
		try { finish(); } catch (Exception e) {}

	}

}
