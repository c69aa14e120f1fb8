/*
 * Hosts the native game inside a Cocos2d-x activity and answers the commands, analytics calls and
 * download requests it sends back through overridden callbacks. onCreate resolves the package
 * name, version name and device id, passes a storage root to the native side, then wires up the GL
 * view, ad banner and analytics session that the later callbacks use. Downloads go through
 * HttpConnection, whose handler messages become completion or progress calls on the GL view, with
 * archives unzipped beside the saved file. The exit and upgrade dialogs open store pages and log
 * analytics events.
 */
package com.bratedex.animegirlsjigsaw;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import edu.gvsu.masl.asynchttp.Decompress;
import edu.gvsu.masl.asynchttp.HttpConnection;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class treasure extends Cocos2dxActivity {
   
	private Cocos2dxGLSurfaceView mGLView;
	private GoogleAnalyticsTracker mTracker;
	private AdView mAdView;
	private String PackageName;
	
	 static {
	        // Both native libraries load once, when the class is initialized and before any
	        // activity instance runs, with cocosdenshion loaded ahead of game.
	        System.loadLibrary("cocosdenshion");
	        System.loadLibrary("game");
	    }
	 
	/**
	 * These defaults stay in place if a lookup in onCreate throws, and both values are appended to
	 * every analytics event label.
	 */
	private String VersionName_ = "unkown";
	private String Id_ = "unkown";
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);             
        
        String packageName = getApplication().getPackageName();
        super.setPackageName(packageName);
        PackageName = packageName;
        
        // Get version Info
        try
        {  
        	VersionName_ = this.getPackageManager().getPackageInfo(packageName, 0).versionName;        
        	if(VersionName_ == null) VersionName_ = "unkown";
        }
        catch(Exception e) {}
        
        // Get Id
        try
        {  
        	Id_ = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);        
        	if(Id_ == null) Id_ = "unkwon";
        }
        catch(Exception e) {}
        
        // getSDPath reads PackageName, so this call has to come after the assignment above or the
        // fallback path would end in "null"; it also gets the already resolved device id.
        setEnviroment(getSDPath(), packageName, Id_);
				
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		setContentView(R.layout.game_demo);

		mGLView = findViewById(R.id.game_gl_surfaceview); 
		// The GL view gets the layout's text field for text input.
		mGLView.setTextField(findViewById(R.id.textField));
		
					
	    mAdView  = findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest();	
    	mAdView.loadAd(adRequest);
					
		// The session started here is stopped in onDestroy and dispatches every 30 seconds.
		mTracker = GoogleAnalyticsTracker.getInstance();
		 
		// Start the tracker, dispatching every 30 seconds
		mTracker.startNewSession("UA-XXXXXXXX-X", 30, this);
    }
    
    @Override
    protected void onStart(){
    	super.onStart();
    }
    
    @Override
    protected void onStop(){
    	super.onStop();
    }
    
    @Override
    protected void onDestroy() {
     super.onDestroy();
     mTracker.stopSession();    
    }    
    
    @Override
    protected void onPause() {
        super.onPause();
        // The GL view follows the activity's pause and resume so rendering stops while the
        // activity is in the background.
        mGLView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mGLView.onResume();
    }
        
    /**
     * Commands are matched exactly; unknown commands and "inapp.restore" do nothing, and a null
     * command throws.
     */
    @Override
    protected void OnUserCmd(String cmd)
    {
	    // INVISIBLE keeps the ad's layout space.
	    if(cmd.equals("hide_ad")) mAdView.setVisibility(View.INVISIBLE);
	    else if(cmd.equals("show_ad")) mAdView.setVisibility(View.VISIBLE);
	    else if(cmd.equals("fullversion")){
	    	showFullVersion();
	    }
    	else if(cmd.equals("exit")) exitApp();
    	else if(cmd.equals("inapp.restore"));
    }

    @Override
    protected void OnAnalyticsPage(String param)
    {
    	mTracker.trackPageView("/" + param);
    }
    
    @Override
    protected void OnAnalyticsEvent(String param)
    {
    	// Expects exactly "category,action,label"; for example "exit,rate,0" is sent with label
    	// "0|version=1.2|id=abc". Any other part count, including a label that contains commas, is
    	// dropped, and the event value is always 0.
    	String [] res = param.split(",");
        if(res.length == 3){
        	res[2] += "|version=" + VersionName_ + "|id=" + Id_;
        	mTracker.trackEvent(res[0], res[1], res[2], 0);
        }        	
    }
    
    @Override
    protected void OnDownload(String url, String filename)
    {
    	download(url, filename);        
    }
    
    private void exitApp(){
    	Dialog dialog = new AlertDialog.Builder(this)
			   .setTitle("Jigsaw Puzzle 4 in 1")
			   .setMessage("Are you sure you want to exit?")
			   .setNegativeButton("Exit", new DialogInterface.OnClickListener() {  
				   // Pausing the GL view and finishing come before System.exit, which ends the
				   // whole process.
				   public void onClick(DialogInterface dialog,int whichButton) {     
					   mGLView.onPause();
					   finish();
					   System.exit(0);
			   }
		}).setPositiveButton("Rate",new DialogInterface.OnClickListener() {
			   @Override
			   public void onClick(DialogInterface dialog,int whichButton) {
				   Uri uri = Uri.parse("market://details?id=" + PackageName);
				   Intent intent = new Intent(Intent.ACTION_VIEW,uri);
				   startActivity(intent);
				   OnAnalyticsEvent("exit,rate,0");
			   }
		}).create();
		dialog.show();
    }

    private void showFullVersion(){
    	Dialog dialog = new AlertDialog.Builder(this)
			   .setTitle("Full Version")
			   .setMessage("1. 60 levels\n2. No ads")
			   .setPositiveButton("Ok",new DialogInterface.OnClickListener() {
			   @Override
			   public void onClick(DialogInterface dialog,int whichButton) {
				   Uri uri = Uri.parse("market://details?id=com.bratedex.paradise");
				   Intent intent = new Intent(Intent.ACTION_VIEW,uri);
				   startActivity(intent);
				   OnAnalyticsEvent("exit,fullverion,0");
			   }
		}).create();
		dialog.show();
    }
    
    protected void download(String url, String filename){    	
    	try
    	{
	    	// Each message carries a comma-joined string whose first part identifies the download.
	    	// what 1 reports status 0; what 2 treats the second part as the saved file and reports
	    	// 1 only if unzipping succeeds; what 3 parses the third part as a progress integer.
	    	// The surrounding catch covers only setup, not the later message handling.
	    	Handler handler = new Handler() {  
		        @Override  
		        public void handleMessage(Message msg) {  
		            switch (msg.what) {  
		            	case 1:
		            	{
		            		String [] res = ((String)msg.obj).split(",");
		            		if(res.length >= 2) mGLView.onDownloadComplete(res[0], 0);
		            	}
	                   	break;
	                   	
		            	case 2:
		            	{
		            		String [] res = ((String)msg.obj).split(",");
		                	if(res.length >= 2){
		                	        		
			            		// The archive is extracted into its own directory:
			            		// "/sdcard/game/a.zip" goes to "/sdcard/game/".
			            		Decompress oDecompress = new Decompress(res[1], getDirFromFile(res[1]));
				            	if(oDecompress.unzip())
				            		mGLView.onDownloadComplete(res[0], 1);
				            	else
				            		mGLView.onDownloadComplete(res[0], 0);
		                	}
		            	}		            			            		
	                   	break;
	                   
		            	case 3:
			            {
			            	String [] res = ((String)msg.obj).split(",");
			            	if(res.length >= 3) mGLView.onDownloadProgress(res[0], Integer.valueOf(res[2]));
			            }
		            }
		        }  
	    	}; 
	    	
	    	new HttpConnection(handler).file(url, filename);
    	}
    	catch(Exception ex){
    	}
    }

    private String getDirFromFile(String file){
    	int pos = file.lastIndexOf('/');
    	// Keeps the trailing slash: "a/b.zip" gives "a/"; a name with no slash is returned
    	// unchanged.
    	if(pos > -1 && pos < file.length())
    		return file.substring(0, pos+1);
    	else
    		return file;
    }
    
    private String getSDPath(){
    	try
        {
    		// Uses the external storage root when it is mounted, and otherwise the app's data
    		// path, which is also used if the check throws.
    		boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    		if (sdCardExist)   
    		{                               
    			return Environment.getExternalStorageDirectory().toString(); 
    		}
    		else{
    			return "/data/data/" + PackageName; 
    		}
        }
        catch(Exception e) {}
        
        return "/data/data/" + PackageName;
    }
    
    /**
     * mkdirs also creates missing parent directories, and its result is not checked.
     */
    protected void CreateDir(String dir)
    {
          File file = new File(dir);
        if (!file.exists())
                file.mkdirs();
    }
    
}
