/*
 * Lets the user find a group member by block, village and a typed term, then confirm one and pass
 * their details on to get_covid_status_cbo_member. On start a background task loads the district's
 * blocks into the first spinner. Choosing a block starts a second task that fills the village
 * spinner, and choosing a village stores its code. Typing three or more characters with a village
 * chosen runs a third task, and disp_all shows its result through LstViewAdapter. Every task takes
 * one string from Connectivity.get_records_sql_cbo, with rows split on ":::" and fields split on
 * "__".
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

public class search_cbo_member extends AppCompatActivity {


    /**
     * The block spinner feeds the village spinner: the village list is only loaded after a real
     * block is picked.
     */
    Spinner cmb_block,cmb_vill;
    /**
     * Set by the spinner listeners and blanked when a placeholder at position 0 is picked; they
     * stay null until the first selection, and all four go into the intent when a member is
     * confirmed.
     */
    String block_code,block_nm,vill_code,vill_nm;
    EditText txt_srch;
    TextView lbl_dist;
    ListView lv1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_cbo_member);

        lbl_dist=findViewById(R.id.lbl_search_cbo_member_dist);
        cmb_block=findViewById(R.id.cmb_search_cbo_member_block);
        cmb_vill=findViewById(R.id.cmb_search_cbo_member_vill);
        txt_srch=findViewById(R.id.txt_search_cbo_member_emp_id);
        lv1=findViewById(R.id.lst_search_cbo_member_lv1);


        // The district comes from the static user_info fields, so they must be filled before this
        // screen opens.
        lbl_dist.setText(user_info.dist_nm);


        // Column order matters: myclass_add_item_in_block reads field 0 of each row as the block
        // code and field 1 as its name.
        String block_qry="select BLOCK_ID,BLOCK_NAME from M_Block where DISTRICT_ID='"+user_info.dist_code+"' order by BLOCK_NAME";
        myclass_add_item_in_block obj=new myclass_add_item_in_block();
        obj.execute(block_qry);



        txt_srch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Position 0 of the village spinner is the "---ALL---" placeholder, so a search
                // needs a real village. Before any village adapter is set, the position is -1,
                // which also fails this test.
                if(cmb_vill.getSelectedItemPosition()>0) {

                    // Fewer than three characters start no query, so "ab" does nothing and "abc"
                    // starts the first search; each later keystroke starts another task with its
                    // own progress dialog.
                    if (s.length() >= 3) {
                        // escape quotes so the typed text stays inside the SQL literal
                        String term = s.toString().replace("'", "''");
                        // Only members with DESIGNATION_ID 12 in the chosen village match, with
                        // the term found anywhere in member ID, group name or member name. The
                        // adapter reads the six columns in this order: ID, group name, formation
                        // date, name, husband name, group ID.
                        String qry = "select t1.Member_ID,t3.CBO_Name,t3.Formation_Date,t1.Name,t1.Husband_Name,t3.CBO_ID " +
                                " from M_CBO_Member t1 join MP_CBO_MEMBER t2 on t1.Member_ID=t2.Member_ID " +
                                "join M_CBO t3 on t3.CBO_ID=t2.CBO_ID where t2.DESIGNATION_ID=12 and " +
                                "t1.Village_ID='" + vill_code + "' and " +
                                "(t1.Member_ID like '%" + term + "%' or " +
                                        "t3.CBO_Name like '%" + term + "%' or t1.Name like '%" + term + "%') " +
                                "order by t3.CBO_Name,t1.Name,t1.Husband_Name";

                        myclass_show_search_member obj = new myclass_show_search_member();
                        obj.execute(qry);
                    }
                }
                else{
                    // This runs on every keystroke while no village is chosen, so each typed
                    // character opens another dialog.
                    Utility.msgdlg(search_cbo_member.this,"Jeevika","Select Block and Village First.").show();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }


    /**
     * A first row with fewer than two "__" fields is taken as no data or a message, and the list
     * is cleared. For example, "M1__G__D__N__H__C1:::M2__G__D__N2__H2__C1" gives two rows.
     */
    public void disp_all(String res){
        String[] arr1=res.split(":::");
        if(arr1.length>=1 && arr1[0].split("__").length>1){
            LstViewAdapter adapter=new LstViewAdapter(search_cbo_member.this,R.layout.template_search_cbo_member,
                    R.id.lbl_template_search_cbo_member_id,
                    arr1);
            lv1.setAdapter(adapter);
        }
        else{
            lv1.setAdapter(null);
        }
    }

    //-------------------------Adapter Class--------------------------------
    class LstViewAdapter extends ArrayAdapter<String> implements View.OnClickListener{
        /**
         * context is used to inflate rows, groupid is the row layout, and item_list holds the raw
         * "__"-joined rows that both getView and onClick split again.
         */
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
        /**
         * A recycled row keeps its ViewHolder in its tag. The ViewHolder made on the first line is
         * only filled when a new row is inflated, and it is then replaced by the one read back
         * from the tag.
         */
        public View getView(final int position, View convertView, ViewGroup parent){

            View rowView=convertView;
            ViewHolder viewHolder = new ViewHolder();
            if(rowView==null){
                LayoutInflater inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                rowView=inflater.inflate(groupid,parent,false);
                viewHolder.lbl_mem_id=rowView.findViewById(R.id.lbl_template_search_cbo_member_id);
                viewHolder.lbl_shg_nm=rowView.findViewById(R.id.lbl_template_search_cbo_meber_shg_nm);
                viewHolder.lbl_formation_date=rowView.findViewById(R.id.lbl_template_search_cbo_member_formation_date);
                viewHolder.lbl_mem_nm=rowView.findViewById(R.id.lbl_template_search_cbo_member_nm);
                viewHolder.lbl_hus_nm=rowView.findViewById(R.id.lbl_template_search_cbo_member_hus_nm);
                rowView.setTag(viewHolder);
            }
            // Each row needs at least five fields here; a shorter row makes the indexing below
            // throw.
            String[] items=item_list[position].split("__");
            viewHolder=(ViewHolder)rowView.getTag();
            viewHolder.lbl_mem_id.setText(items[0]);
            viewHolder.lbl_shg_nm.setText(items[1]);
            // Only the text before the first space is shown, so a stored value "X Y" shows as "X".
            String[] fd=items[2].split(" ");
            viewHolder.lbl_formation_date.setText(fd[0]);
            viewHolder.lbl_mem_nm.setText(items[3]);
            viewHolder.lbl_hus_nm.setText(items[4]);


            // The adapter is the listener for every ID label. The position tag is set again on
            // each bind because recycled rows show a different entry each time.
            viewHolder.lbl_mem_id.setOnClickListener(this);
            viewHolder.lbl_mem_id.setTag(position);

            return rowView;
        }

        //---------On Click of Member Id confirm and open the status screen----------------------
        public void onClick(View v){
            // The stored row is split again rather than read from the labels, which also gives the
            // sixth field, the group ID; it is never displayed but is needed for the intent.
            int position=(Integer) v.getTag();
            String[] items=item_list[position].split("__");
            String mem_id=items[0];
            String shg_nm=items[1];
            String[] fd=items[2].split(" ");
            String formation_date=fd[0];
            String mem_nm=items[3];
            String hus_nm=items[4];
            String shg_id=items[5];


            String msg="Member ID : "+mem_id+"\nSHG Name : "+shg_nm+"\nFormation Date : "+formation_date+"\n"+
                    "Member Name : "+mem_nm+"\nHusband Name : "+hus_nm+"\n===========================";


           //CONFIRMATION MESSAGE TO SELECT THE MEMBER
           AlertDialog.Builder bldr= Utility.msgdlg(search_cbo_member.this,"Jeevika",msg+"\n\n"+
                   "Are you sure? Want to select this member");
            // "No" only closes the dialog; nothing is selected.
            bldr.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                }
            });
            // The extras combine the tapped row with the block and village fields current at the
            // moment "Yes" is pressed, plus a fixed mem_type of "CBO Member".
            bldr.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {

                    Intent intent=new Intent(search_cbo_member.this,get_covid_status_cbo_member.class);
                    intent.putExtra("mem_id",mem_id);
                    intent.putExtra("cbo_nm",shg_nm);
                    intent.putExtra("formation_date",formation_date);
                    intent.putExtra("mem_nm",mem_nm);
                    intent.putExtra("hus_nm",hus_nm);
                    intent.putExtra("cbo_id",shg_id);
                    intent.putExtra("block_nm",block_nm);
                    intent.putExtra("block_code",block_code);
                    intent.putExtra("vill_nm",vill_nm);
                    intent.putExtra("vill_code",vill_code);
                    intent.putExtra("mem_type","CBO Member");
                    startActivity(intent);
                }
            });
            bldr.show();
        }


        /**
         * Caches the five row labels so that a recycled row skips findViewById.
         */
        class ViewHolder{
            public TextView lbl_mem_id,lbl_shg_nm,lbl_formation_date,lbl_mem_nm,lbl_hus_nm;

        }

    }
    //----------------------------SHOW RECORD---------------------------------------------------------
    class myclass_show_search_member extends AsyncTask<String,String,String>{
        /**
         * Created in onPreExecute and dismissed in onPostExecute; each search task has its own
         * dialog.
         */
        ProgressDialog pd;
        @Override
        protected String doInBackground(String... params) {
            // Runs off the UI thread; the whole result comes back as one delimited string.
            return Connectivity.get_records_sql_cbo(params[0]);
        }

        @Override
        protected void onPreExecute() {
            pd= ProgressDialog.show(search_cbo_member.this,"ProgressDialog","Wait for a few Seconds");
        }

        @Override
        protected void onPostExecute(String s) {
            // The list is rebuilt before the dialog closes, so the user sees the results as soon
            // as it is gone.
            disp_all(s);
            pd.dismiss();
        }

    }
    //------ADDING ITEM IN BLOCK--------------------------------------------------------------------------------------
    class myclass_add_item_in_block extends AsyncTask<String,String,String>{
        /**
         * The raw block rows are kept so that spinner position p maps to arr[p-1], since position
         * 0 is the placeholder.
         */
        String[] arr;
        ProgressDialog pd;
        ArrayList<String> al=new ArrayList<String>();
        @Override
        protected String doInBackground(String... params) {
            return Connectivity.get_records_sql_cbo(params[0]);
        }
        @Override
        protected void onPreExecute() { pd= ProgressDialog.show(search_cbo_member.this,"ProgressDialog","Wait for a few Seconds"); }
        @Override
        protected void onPostExecute(String s) {
            pd.dismiss();
            arr=s.split(":::");
            // If the first row does not split into fields, the result is treated as a message and
            // shown in the else branch.
            if(arr.length>=1 && arr[0].split("__").length>1){
                al.add(0,"---SELECT BLOCK---");
                for(String b:arr){
                    String blk[]=b.split("__");
                    // Only rows with exactly two fields, code and name, get a spinner entry.
                    if(blk.length==2) {
                        al.add(blk[1]);
                    }
                }
                ArrayAdapter<String> adp=new ArrayAdapter<String>(search_cbo_member.this, android.R.layout.simple_spinner_item,al);
                adp.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                cmb_block.setAdapter(adp);

                //------------------ON SELECTION OF BLOCK LOAD ITS VILLAGES----------
                cmb_block.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {

                        // Example: choosing the third entry gives p = 2, so arr[1] supplies the
                        // block code and name.
                        int p = cmb_block.getSelectedItemPosition();
                        if (p > 0){
                            block_code=arr[p-1].split("__")[0];
                            block_nm=arr[p-1].split("__")[1];

                            // Each real block choice starts a fresh village task, which replaces
                            // the village adapter and its listener.
                            String qry_vill="select VILLAGE_ID,VILLAGE_NAME from m_village where BLOCK_ID='"+block_code+"' order by VILLAGE_NAME";
                            myclass_add_item_in_village obj=new myclass_add_item_in_village();
                            obj.execute(qry_vill);
                        }
                        else{
                            block_code="";
                            block_nm="";
                        }
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
            }
            else{
                // The raw result string itself is shown as the dialog text.
                Utility.msgdlg(search_cbo_member.this,"Jeevika",s).show();
            }
        }
    }
    //---ADD ITEM IN VILLAGE--------------------------------------------------------------------------------------
    class myclass_add_item_in_village extends AsyncTask<String,String,String>{
        ProgressDialog pd;
        /**
         * Kept for the village listener, which maps spinner position p to arr[p-1] in the same way
         * as the block task.
         */
        String[] arr;
        ArrayList<String> al=new ArrayList<String>();
        @Override
        protected String doInBackground(String... params) {
            return Connectivity.get_records_sql_cbo(params[0]);
        }
        @Override
        protected void onPreExecute() { pd= ProgressDialog.show(search_cbo_member.this,"ProgressDialog","Wait for a few Seconds"); }
        @Override
        protected void onPostExecute(String s) {
            pd.dismiss();
            arr=s.split(":::");
            if(arr.length>=1 && arr[0].split("__").length>1){
                // Position 0 reads "---ALL---", but picking it blanks vill_code, and the search
                // listener refuses to run at that position.
                al.add(0,"---ALL---");
                for(String b:arr){
                    String blk[]=b.split("__");
                    if(blk.length==2) {
                        al.add(blk[1]);
                    }
                }
                ArrayAdapter<String> adp=new ArrayAdapter<String>(search_cbo_member.this, android.R.layout.simple_spinner_item,al);
                adp.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                cmb_vill.setAdapter(adp);

                //------------------ON SELECTION OF VILLAGE KEEP ITS CODE AND NAME----------
                cmb_vill.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {

                        // Example: the second entry gives p = 1, so arr[0] supplies vill_code,
                        // which the search query then uses.
                        int p = cmb_vill.getSelectedItemPosition();
                        if (p > 0){
                            vill_code=arr[p-1].split("__")[0];
                            vill_nm=arr[p-1].split("__")[1];
                        }
                        else{
                            vill_code="";
                            vill_nm="";
                        }
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
            }
            else{
                Utility.msgdlg(search_cbo_member.this,"Jeevika",s).show();
            }
        }
    }
}
