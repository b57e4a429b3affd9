/*
 * Lists the registrations recorded from this device. onCreate builds a query keyed on the device
 * ID and hands it to an AsyncTask, which runs it off the main thread while a progress dialog
 * shows, then passes the reply to disp_all. disp_all splits the reply into records on ":::" and,
 * if the first record has more than one "__"-separated field, binds all records to the ListView
 * through LstViewAdapter, which splits each record again to fill one row.
 */
package com.example.jeevikacaresapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

public class show_your_entries extends AppCompatActivity {

    ListView lv1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_your_entries);

        lv1= findViewById(R.id.lst_show_your_entries_lv1);
        // The device ID is the only filter, so the list holds just the entries made from this
        // handset.
        String dev_id= Utility.getDeviceUniqueID(show_your_entries.this);

        // Selected column order fixes the field indexes the adapter reads: 0 sl, 1 member_name, 2
        // husband_name, 3 mobile, 4 gender.
        String qry="select sl,member_name,husband_name,mobile,gender from New_Regs_covid_member where device_id='"+dev_id+"' order by entry_date";
        myclass_show_your_entries m1=new myclass_show_your_entries();
        m1.execute(qry);
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread around doInBackground, so the dialog is
     * up before the query starts and the list is filled only after the reply arrives.
     */
    class myclass_show_your_entries extends AsyncTask<String, String, String>{

        ProgressDialog pd;
        @Override
        protected String doInBackground(String... params) {

            //do in background
            return Connectivity.get_records_sql(params[0]);

        }
        @Override
        protected void onPreExecute() {
            // Kept in pd so onPostExecute can dismiss the same dialog.
            pd=ProgressDialog.show(show_your_entries.this,"ProgressDialog","Wait for a few Seconds");
        }

        @Override
        protected void onPostExecute(String s) {
            disp_all(s);
            pd.dismiss();
        }
    }

    public void disp_all(String res){

        //send the resp value in an arraylist
        String[] arr = res.split(":::");
        // A reply made only of ":::" separators splits to an empty array and clears the list here,
        // while an empty reply splits to one empty record and is caught by the field check below.
        if (arr.length>=1){
            String[] arr1=arr[0].split("__");
            // A first record with a single field, such as "0" or "", is taken as no data;
            // "12__Ram__Shyam__98765__M" gives five fields and the whole array is shown.
            if (arr1.length>1){
                LstViewAdapter adapter =new LstViewAdapter(this, R.layout.template_show_your_entries, R.id.lbl_template_show_your_entries_regs_id, arr);
                lv1.setAdapter(adapter);
            }
            else{
                lv1.setAdapter(null);
            }
        }
        else{
            lv1.setAdapter(null);
        }
    }

    class LstViewAdapter extends ArrayAdapter<String> implements View.OnClickListener {

        Context context;
        int groupid;
        ArrayList<String> desc;
        /**
         * Raw records, one per row, each holding fields joined by "__".
         */
        String[] item_list;

        public LstViewAdapter(Context context, int vg, int id, String[] item_list) {
            super(context, vg, id, item_list);
            //context:which resource use for visualise
            this.context = context;
            groupid = vg;
            this.item_list = item_list;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View rowView = convertView;
            // This holder is filled only when a new row is inflated; for a recycled row it is
            // replaced by the one stored in the row's tag, so each row view keeps a single holder.
            ViewHolder viewHolder = new ViewHolder();
            if (rowView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                rowView = inflater.inflate(groupid, parent, false);

                //start get views from template
                viewHolder.lbl_regs_id = rowView.findViewById(R.id.lbl_template_show_your_entries_regs_id);
                viewHolder.lbl_nm = rowView.findViewById(R.id.lbl_template_show_your_entries_nm);
                viewHolder.lbl_hus_nm = rowView.findViewById(R.id.lbl_template_show_your_entries_hus_nm);
                viewHolder.lbl_mob = rowView.findViewById(R.id.lbl_template_show_your_entries_mob);

                rowView.setTag(viewHolder);
            }
            //end defining view

            // split string
            String[] items = item_list[position].split("__");

            //start set text from list
            viewHolder = (ViewHolder) rowView.getTag();
            viewHolder.lbl_regs_id.setText(items[0]);
            viewHolder.lbl_nm.setText(items[1]);
            viewHolder.lbl_hus_nm.setText(items[2]);
            viewHolder.lbl_mob.setText(items[3]);

            viewHolder.lbl_regs_id.setOnClickListener(this);
            // The position is set on every bind because a recycled label may now stand for a
            // different record, and onClick reads it back.
            viewHolder.lbl_regs_id.setTag(position);

            return rowView;
        }

        @Override
        public void onClick(View v) {
            // The cast relies on the Integer tag set in getView.
            int position=(int) v.getTag();
            //get list items from resp
            final String[] items = item_list[position].split("__");

            String regs_id=items[0];
            String nm  =items[1];

        }

        class ViewHolder {
            public  TextView lbl_regs_id;
            public  TextView lbl_nm;
            public  TextView lbl_hus_nm;
            public  TextView lbl_mob;
        }
    }
}
