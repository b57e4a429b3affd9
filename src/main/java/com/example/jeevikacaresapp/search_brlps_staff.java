/*
 * Searches active staff in the logged-in user's district as the user types, once the text has at
 * least three characters, matching it anywhere in employee number, name or designation. Each such
 * change starts its own AsyncTask. The result string is split into rows on ":::" and into fields
 * on "__", then shown through an adapter with four labels per row. Tapping a row's employee id
 * shows its details in a Yes/No dialog, and Yes opens get_covid_status with the four fields and a
 * fixed member type.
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

public class search_brlps_staff extends AppCompatActivity {
    EditText txt_srch;
    ListView lv1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_brlps_staff);

        txt_srch=findViewById(R.id.txt_search_brlps_staff_emp_id);
        lv1=findViewById(R.id.lst_search_brlps_staff_lv1);

        txt_srch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Text shorter than three characters leaves the list as it is; each change at
                // three or more starts a new task and query.
                if(charSequence.length()>=3){
                    // single quotes are doubled so the search text cannot break out of the SQL literals
                    String term=charSequence.toString().replace("'","''");
                    // The district filter uses user_info.dist_nm, the name stored at login, not
                    // the district code. Rows come back sorted by block, then designation, then
                    // name.
                    String qry="select Emp_No,Emp_Name,Block,desg_name from BRLPS_EMP_DETAILS where status='Active' and District='"+user_info.dist_nm+"' and " +
                            "(Emp_No like '%"+term+"%' or Emp_Name like '%"+term+"%' or desg_name like '%"+term+"%')order by block,desg_name,Emp_Name";
                    myclass_show_search_staff task = new myclass_show_search_staff();
                    task.execute(qry);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }


    public void disp_all(String res){
        // Example: "E1__Ann__B1__Clerk:::E2__Bob__B2__Driver" gives two rows. Only the first row
        // is checked: if it has fewer than two "__" parts, as an empty result does, the list is
        // cleared.
        String[] arr=res.split(":::");
        if(arr.length >=1){
            if(arr[0].split("__").length >1) {
                LstViewAdapter adapter = new LstViewAdapter(this, R.layout.template_search_brlps_staff, R.id.lbl_template_search_brlps_staff_emp_id, arr);
                lv1.setAdapter(adapter);
            }else{
                lv1.setAdapter(null);
            }
        }else{
            lv1.setAdapter(null);
        }
    }


    /**
     * Adapts the raw row strings. Each row is split again on every getView and on every click
     * rather than being parsed once.
     */
    class LstViewAdapter extends ArrayAdapter<String> implements View.OnClickListener {
        Context context;
        int groupid;
        String[]  item_list;
        ArrayList<String> desc;

        public LstViewAdapter(Context context, int vg, int id, String[]  item_list){
            super(context,vg, id,item_list);
            this.context = context;
            this.groupid = vg;
            this.item_list = item_list;
        }


        public View getView(final int position, View convertView, ViewGroup parent)
        {
            View rowView = convertView;
            ViewHolder viewHolder=new ViewHolder();

            // Views are inflated and looked up only for a new row. A recycled row reuses the
            // holder kept in its tag, and getTag below replaces the freshly created holder in both
            // cases.
            if (rowView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                rowView = inflater.inflate(groupid, parent, false);

                viewHolder.lbl_emp_id=rowView.findViewById(R.id.lbl_template_search_brlps_staff_emp_id);
                viewHolder.lbl_emp_nm=rowView.findViewById(R.id.lbl_template_search_brlps_staff_emp_nm);
                viewHolder.lbl_block_nm=rowView.findViewById(R.id.lbl_template_search_brlps_staff_block_nm);
                viewHolder.lbl_desg_nm=rowView.findViewById(R.id.lbl_template_search_brlps_staff_desg_nm);
                rowView.setTag(viewHolder);
            }
            String[] items=item_list[position].split("__");
            viewHolder = (ViewHolder)rowView.getTag();
            // Each row must carry four fields in query order: number, name, block, designation.
            viewHolder.lbl_emp_id.setText(items[0]);
            viewHolder.lbl_emp_nm.setText(items[1]);
            viewHolder.lbl_block_nm.setText(items[2]);
            viewHolder.lbl_desg_nm.setText(items[3]);
            viewHolder.lbl_emp_id.setOnClickListener(this);
            // The position stored in the label's tag lets the one shared onClick find which row
            // was tapped.
            viewHolder.lbl_emp_id.setTag(position);

            return rowView;
        }

        public void onClick(View v) {
            // Reads the position set in getView and splits that row again to fill the dialog text
            // and the extras.
            int position=(Integer)v.getTag();
            String[] items=item_list[position].split("__");
            final String emp_id=items[0];
            final String emp_nm=items[1];
            final String block_nm=items[2];
            final String desg_nm=items[3];

            String msg="Emp ID : "+emp_id+"\n"+
                       "Emp Name : "+emp_nm+"\n"+
                       "Block Name : "+block_nm+"\n"+
                       "Desg. Name : "+desg_nm+"\n"+
                       "=========================";
            AlertDialog.Builder bldr=Utility.msgdlg(search_brlps_staff.this,"Jeevika",msg+"\n\nAre you sure? Want to select this member");
            bldr.setNegativeButton("No",new DialogInterface.OnClickListener(){
                public void onClick(DialogInterface dialog, int id){
                }
            });
            bldr.setPositiveButton("Yes",new DialogInterface.OnClickListener(){
                public void onClick(DialogInterface dialog, int id){

                    Intent intent=new Intent(search_brlps_staff.this,get_covid_status.class);
                    intent.putExtra("emp_id",emp_id);
                    intent.putExtra("emp_nm",emp_nm);
                    intent.putExtra("block_nm",block_nm);
                    intent.putExtra("desg_nm",desg_nm);
                    // Every selection made from this screen gets this same member type.
                    intent.putExtra("mem_type","BRLPS Staff");
                    startActivity(intent);
                }
            });
            bldr.show();
        }

        class ViewHolder {
            public TextView lbl_emp_id;
            public TextView lbl_emp_nm;
            public TextView lbl_block_nm;
            public TextView lbl_desg_nm;
        }
    }

    class myclass_show_search_staff extends AsyncTask<String, String, String>{
        ProgressDialog pd;
        @Override
        protected String doInBackground(String... params) {
            return Connectivity.get_records_sql(params[0]);
        }

        @Override
        protected void onPreExecute() {
            pd=ProgressDialog.show(search_brlps_staff.this,"ProgressDialog", "Wait for a few Seconds");
        }

        @Override
        protected void onPostExecute(String res) {
            // The list is filled before the progress dialog is dismissed.
            disp_all(res);
            pd.dismiss();
        }
    }
}
