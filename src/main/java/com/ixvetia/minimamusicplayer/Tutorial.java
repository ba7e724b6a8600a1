/*
 * Shows a two-step tutorial screen whose Close button and back key run the same logic. The first
 * press hides three overlay views and sets NextEtape; the second saves TutorialOnStart as 8 in the
 * programsettings preferences and closes the activity.
 */
package com.ixvetia.minimamusicplayer;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class Tutorial extends Activity{

    SharedPreferences Options;
    RelativeLayout TutorialFirst, Playlist;
    LinearLayout Songname;
    Button Close;
    /**
     * False while the first step's overlays are showing, true once they have been hidden.
     */
    Boolean NextEtape=false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.tutorial);
        Options = getApplicationContext().getSharedPreferences("programsettings", MODE_PRIVATE);
        TutorialFirst=  findViewById(R.id.tutorial1);
        Playlist=  findViewById(R.id.playlisttuto);
        Songname=  findViewById(R.id.songnametuto);
        Close =  findViewById(R.id.closetutorial);

        Close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!NextEtape){

                    Playlist.setVisibility(RelativeLayout.INVISIBLE);
                    Songname.setVisibility(LinearLayout.INVISIBLE);
                    TutorialFirst.setVisibility(RelativeLayout.INVISIBLE);
                    NextEtape=true;

                }else {

                    // commit writes synchronously, so the value is stored before finish ends the
                    // activity.
                    SharedPreferences.Editor Save = Options.edit();
                    Save.putInt("TutorialOnStart", 8);
                    Save.commit();
                    finish();
                }
            }
        });
    }

    @Override
    public void onBackPressed(){
        // Mirrors the Close button's handler, so a change to either step must be made in both
        // places.
        if(!NextEtape){

            Playlist.setVisibility(RelativeLayout.INVISIBLE);
            Songname.setVisibility(LinearLayout.INVISIBLE);
            TutorialFirst.setVisibility(RelativeLayout.INVISIBLE);
            NextEtape=true;

        }else {

            SharedPreferences.Editor Save = Options.edit();
            Save.putInt("TutorialOnStart", 8);
            Save.commit();
            finish();
        }
    }
}
