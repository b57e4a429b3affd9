/*
 * Shows its layout and then at once a dialog saying the work is in progress; the screen does
 * nothing else.
 */
package com.example.jeevikacaresapp;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class search_cadres_member extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_cadres_member);
        Utility.msgdlg(this,"Jeevika","Work in Progress...").show();
    }
}
