/*
 * Searches members of the user's district as text is typed and lets the user pick one for a status
 * entry. Each change that leaves three or more characters builds a LIKE query and runs it in an
 * AsyncTask, whose reply disp_all splits into records for LstViewAdapter to show. Tapping a row's
 * ID label asks for confirmation and, on Yes, opens covid_status_entry with that record's six
 * fields as Intent extras.
 */
package com.example.jeevikacaresapp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

public class srch_member_for_status_entry extends AppCompatActivity {

    EditText txt_srch;
    ListView lv1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.srch_member_for_status_entry);

        txt_srch= findViewById(R.id.txt_srch_member_for_status_entry_id);
        lv1= findViewById(R.id.lst_srch_member_for_status_entry_lv1);

        txt_srch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int len= s.length();
                // Typing "ab" sends nothing, "abc" sends one query and "abcd" another, so each
                // further keystroke starts a new task with its own progress dialog.
                if (len>=3){
                    // escape single quotes so the search text cannot break out of the SQL literal
                    String term=s.toString().replace("'","''");
                    // The term is matched anywhere within member ID, name or mobile, limited to
                    // the district held in user_info; columns come back as 0 member_id, 1
                    // member_name, 2 block_name, 3 mem_type, 4 mobile, 5 ID.
                    String qry="select member_id,member_name,block_name,mem_type,mobile,ID from M_covid_member where dist_name='"+user_info.dist_nm+"' and (member_id like '%"+term+"%' or member_Name like '%"+term+"%' or mobile like '%"+term+"%')order by block_name,desg_name,member_Name";
                    myclass_show_search_member m1=new myclass_show_search_member();
                    m1.execute(qry);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * The dialog is shown on the UI thread before the query runs in the background, and
     * onPostExecute fills the list before dismissing it.
     */
    class myclass_show_search_member extends AsyncTask<String, String, String>{

        ProgressDialog pd;
        @Override
        protected String doInBackground(String... params) {

            //do in background
            return Connectivity.get_records_sql(params[0]);

        }
        @Override
        protected void onPreExecute() {
            pd=ProgressDialog.show(srch_member_for_status_entry.this,"ProgressDialog","Wait for a few Seconds");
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
        // A reply of only ":::" separators gives an empty array and clears the list; one empty
        // record is caught by the field check below.
        if (arr.length>=1){
            String[] arr1=arr[0].split("__");
            // A first record with one field, such as "0", means no match and clears any earlier
            // results.
            if (arr1.length>1){
                LstViewAdapter adapter =new LstViewAdapter(this, R.layout.template_srch_member_for_status_entry, R.id.lbl_template_srch_member_for_status_entry_id, arr);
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
            // Filled only for a newly inflated row; a recycled row brings its stored holder back
            // through its tag.
            ViewHolder viewHolder = new ViewHolder();
            if (rowView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                rowView = inflater.inflate(groupid, parent, false);

                //start get views from template
                viewHolder.lbl_emp_id = rowView.findViewById(R.id.lbl_template_srch_member_for_status_entry_id);
                viewHolder.lbl_emp_nm = rowView.findViewById(R.id.lbl_template_srch_member_for_status_entry_nm);
                viewHolder.lbl_block_nm = rowView.findViewById(R.id.lbl_template_srch_member_for_status_entry_block_nm);
                viewHolder.lbl_mem_type = rowView.findViewById(R.id.lbl_template_srch_member_for_status_entry_mem_type);
                viewHolder.lbl_mob = rowView.findViewById(R.id.lbl_template_srch_member_for_status_entry_mob);

                rowView.setTag(viewHolder);
            }
            //end defining view

            // split string
            String[] items = item_list[position].split("__");

            //start set text from list
            viewHolder = (ViewHolder) rowView.getTag();
            viewHolder.lbl_emp_id.setText(items[0]);
            viewHolder.lbl_emp_nm.setText(items[1]);
            viewHolder.lbl_block_nm.setText(items[2]);
            viewHolder.lbl_mem_type.setText(items[3]);
            // The row shows fields 0 to 4; field 5, ID, is not displayed and is read only when the
            // member is picked.
            viewHolder.lbl_mob.setText(items[4]);

            viewHolder.lbl_emp_id.setOnClickListener(this);
            // Reset on every bind so a recycled label points at its current record.
            viewHolder.lbl_emp_id.setTag(position);

            return rowView;
        }

        @Override
        public void onClick(View v) {
            // The cast relies on the Integer tag set in getView.
            int position=(int) v.getTag();
            //get list items from resp
            final String[] items = item_list[position].split("__");

            // Final so the Yes handler below can capture them after onClick returns.
            final String emp_id=items[0];
            final String emp_nm  =items[1];
            final String block_nm  =items[2];
            final String mem_type  =items[3];
            final String mob  =items[4];
            final String ID=items[5];

            String msg ="Member ID : "+emp_id+"\nName : "+emp_nm+"\nBlock Name : "+block_nm+"\nMember Type : "+mem_type+
                          "\nMobile : "+mob+"\n=========================";
            // The confirmation shows the five visible fields; ID is left out of the message but
            // still passed on.
            AlertDialog.Builder bldr=Utility.msgdlg(srch_member_for_status_entry.this,"Jeevika",msg+"\n\nAre you sure? Want to select this member");
            bldr.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    // User cancelled the dialog
                    return;
                }
            });

            // The extra keys here are the names covid_status_entry must read, and all six fields,
            // including ID at index 5, are passed.
            bldr.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {

                    Intent intent=new Intent(srch_member_for_status_entry.this,covid_status_entry.class);
                    intent.putExtra("emp_id",emp_id);
                    intent.putExtra("emp_nm",emp_nm);
                    intent.putExtra("block_nm",block_nm);
                    intent.putExtra("mem_type",mem_type);
                    intent.putExtra("mob",mob);
                    intent.putExtra("ID",ID);
                    startActivity(intent);

                }
            });
            bldr.show();
        }

        class ViewHolder {
            public  TextView lbl_emp_id;
            public  TextView lbl_emp_nm;
            public  TextView lbl_block_nm;
            public  TextView lbl_mem_type;
            public  TextView lbl_mob;
        }
    }
}
