/*
 * Lists doctors from Doctor_List and lets a registered person phone one, holding them to the
 * doctor they first called. onCreate reads mem_type and regs_no from the starting intent and runs
 * myclass_show_dr_list. Its result goes to disp_all, which shows it through LstViewAdapter and
 * sets the list height from the row count. Tapping a mobile number asks for confirmation, then
 * check_prev_dr_called_by_patient looks up the doctor stored for regs_no. A matching number dials,
 * a different stored ten-digit number shows a message, and a result without two fields saves this
 * doctor and dials.
 */
package com.example.jeevikacaresapp;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import java.util.ArrayList;

public class show_doctor_details extends AppCompatActivity {

    ListView lv1;
    /**
     * regs_no picks the person's row in New_Regs_covid_member when the stored doctor is read and
     * written.
     */
    String regs_no,mem_type;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_doctor_details);

        lv1=findViewById(R.id.lst_show_doctor_list_lv1);

        // Both extras must be supplied, because mem_type is dereferenced just below.
        mem_type=getIntent().getStringExtra("mem_type");
        regs_no=getIntent().getStringExtra("regs_no");

        //---SHOW DOCTOR LIST--------------------------------------------------
        String qry="select sl,doctor_name,mobile_no from Doctor_List order by sl";
        if(mem_type.equalsIgnoreCase("BRLPS Staff")){
        }

        myclass_show_dr_list obj=new myclass_show_dr_list();
        obj.execute(qry);




    }

    //-----------------------SHOW DOCTOR LIST-----------------------------------
    class myclass_show_dr_list extends AsyncTask<String,String,String>{
        ProgressDialog pd;
        @Override
        protected String doInBackground(String... params) {
            // Doctor rows come from get_records_sql, not the _cbo variant used by the member
            // search.
            return Connectivity.get_records_sql(params[0]);
        }

        @Override
        protected void onPreExecute() {
            pd= ProgressDialog.show(show_doctor_details.this,"ProgressDialog","Wait for a few Seconds");
        }

        @Override
        protected void onPostExecute(String s) {
            disp_all(s);
            pd.dismiss();
        }

    }

    public void disp_all(String res){
        String[] arr1=res.split(":::");
        if(arr1.length>=1 && arr1[0].split("__").length>1){
            // 70 per row, in pixels once applied through LayoutParams; for example, 4 doctors give
            // a 280-pixel list.
            int height=arr1.length*70;

            LstViewAdapter adapter=new LstViewAdapter(show_doctor_details.this,R.layout.template_show_dr_list,
                    R.id.lbl_template_show_dr_list_sl,
                    arr1);
            lv1.setAdapter(adapter);


            // The height is applied to the existing layout params and a new layout is requested,
            // so the list is sized to its rows.
            ViewGroup.LayoutParams params=lv1.getLayoutParams();
            params.height=height;
            lv1.setLayoutParams(params);
            lv1.requestLayout();
        }
        else{
            // A missing or message-only result leaves the list empty.
            lv1.setAdapter(null);
        }
    }

    class LstViewAdapter extends ArrayAdapter<String> implements View.OnClickListener{
        Context context;
        int groupid;
        ArrayList<String> desc;
        String[] item_list;
        public LstViewAdapter(Context context,int vg,int id,String[] item_list){
            super(context,vg,id,item_list);
            this.context=context;
            groupid=vg;
            this.item_list=item_list;
        }
        public View getView(final int position, View convertView, ViewGroup parent){

            View rowView=convertView;
            ViewHolder viewHolder = new ViewHolder();
            if(rowView==null){
                LayoutInflater inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                rowView=inflater.inflate(groupid,parent,false);
                viewHolder.lbl_sl=rowView.findViewById(R.id.lbl_template_show_dr_list_sl);
                viewHolder.lbl_nm=rowView.findViewById(R.id.lbl_template_show_dr_list_name);
                viewHolder.lbl_mob=rowView.findViewById(R.id.lbl_template_show_dr_list_mob);
                rowView.setTag(viewHolder);
            }

            // Each row needs three fields: serial, name and mobile number.
            String[] items=item_list[position].split("__");
            viewHolder=(ViewHolder)rowView.getTag();
            viewHolder.lbl_sl.setText(items[0]);
            viewHolder.lbl_nm.setText(items[1]);
            viewHolder.lbl_mob.setText(items[2]);




            // Only the mobile label is clickable, and its tag holds the row position for onClick.
            viewHolder.lbl_mob.setOnClickListener(this);
            viewHolder.lbl_mob.setTag(position);

            return rowView;
        }

        //---------On Click of DR Mobile Phone----------------------
        public void onClick(View v){
            // The tapped row is split again to get the number to dial and the name shown in the
            // prompt.
            int position=(Integer) v.getTag();
            String[] items=item_list[position].split("__");
            String mob=items[2];
            String dr_nm=items[1];


            //CONFIRMATION MESSAGE FOR CALL
            AlertDialog.Builder bldr= Utility.msgdlg(show_doctor_details.this,"Jeevika",
                    "क्या आपको "+dr_nm+" से फोन पर सम्पर्क करना है ?");
            bldr.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                }
            });
            bldr.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                   // Runs only after the user confirms in the dialog.
                   check_prev_dr_called_by_patient(mob,dr_nm);
                }
            });
            bldr.show();
        }


        class ViewHolder{
            public TextView lbl_sl,lbl_nm,lbl_mob;
        }

    }

    // a patient may only call the doctor already recorded for them; the first call records the doctor
    void check_prev_dr_called_by_patient(String mob,String dr_nm){

        // Reads the number and name already stored for this registration, if any.
        String qry="select contact_with_dr_mob,dr_name from New_Regs_covid_member where sl='"+regs_no+"'";
        // Two fields mean a doctor is on record; any other shape falls through to the else branch,
        // which records this doctor.
        String[] arr=Connectivity.get_one_row_sql(qry).split("__");

        if(arr.length==2){
            String prev_mob=arr[0];
            String prev_dr_nm=arr[1];

            // A stored number counts only at exactly ten characters. If the stored value has
            // another length, none of these branches runs and nothing happens.
            if(prev_mob.length()==10 && mob.equalsIgnoreCase(prev_mob)){

                    String phno="tel:"+mob;
                    Intent intent=new Intent(Intent.ACTION_CALL, Uri.parse(phno));
                    // Without CALL_PHONE, permission is requested with code 1 and no call is
                    // placed in this pass; tapping again after it is granted dials.
                    if (ActivityCompat.checkSelfPermission(show_doctor_details.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(show_doctor_details.this, new String[]{Manifest.permission.CALL_PHONE}, 1);
                    }
                    else startActivity(intent);
            }
            else if(prev_mob.length()==10){
                // Shown when a different ten-digit number is already stored; the call is refused.
                Utility.msgdlg(show_doctor_details.this, "Jeevika",
                        "आप पिछले बार "+prev_dr_nm+" से सम्पर्क किये थे अत: आप "+prev_dr_nm+" से ही " +
                                "सम्पर्क कर सकते हैं ।").show();


            }

        }
        else {
            // The doctor is saved before dialing, so later taps for this registration go through
            // the matching branch above.
            qry = "update New_Regs_covid_member set contact_with_dr_mob='" + mob.replace("'", "''") + "', " +
                    "dr_name='" + dr_nm.replace("'", "''") + "' where sl='" + regs_no + "'";
            Connectivity.save_record_sql(qry);

            String phno = "tel:" + mob;
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(phno));
            if (ActivityCompat.checkSelfPermission(show_doctor_details.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(show_doctor_details.this, new String[]{Manifest.permission.CALL_PHONE}, 1);
            }
            else startActivity(intent);
        }
   }
}
