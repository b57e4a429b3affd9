/*
 * Collects one new member registration on a single Android screen and inserts it as one SQL row
 * through Connectivity. On creation it fills the fixed member-type and relation spinners, then
 * starts two background lookups for themes and districts; picking a district loads its blocks, and
 * picking a block loads its villages, each listener writing codes and names into shared activity
 * fields. The member-type choice decides which optional sections are visible, and validate() reads
 * that visibility to decide which checks apply. Saving asks for confirmation, builds an ID from
 * the current time, inserts the row, then reads back its serial number and opens
 * show_doctor_details.
 */
package com.example.jeevikacaresapp;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class new_regs_member extends AppCompatActivity {
    EditText txt_other_theme,txt_emp_id, txt_nm, txt_hus_nm,txt_vo_nm,txt_shg_nm,txt_mob,txt_adhar,txt_email,txt_oth_relation,txt_desg,txt_tot_infected;
    Spinner cmb_mem_type,cmb_vill,cmb_block,cmb_dist,cmb_relation,cmb_theme_nm;
    DatePicker dtp;
    /**
     * Optional form sections: all start hidden and are toggled by the spinner listeners, and
     * validate() uses isShown() on them, so a hidden section skips its checks.
     */
    LinearLayout lin_block,lin_vill,lin_staff_id,lin_desg,lin_vo,lin_shg,lin_email,lin_theme_nm,lin_other_theme,lin_other_rel;
    ArrayList<String> relation=new ArrayList<>(); ArrayList<String> mem_type=new ArrayList<>();
    /**
     * Selection state written only by the spinner listeners and read by validate() and
     * save_data(); each stays null until its listener first assigns it.
     */
    String dist_code,dist_nm, block_code,block_nm,vill_code,vill_nm,member_type,theme_nm;
    RadioButton rdo_male,rdo_female,rdo_no_covid,rdo_covid_green,rdo_covid_yellow,rdo_covid_red;
    Button btn_save;

    TextView lbl_covid_status_date; ImageView img_covid_status_date;

    /**
     * Starts at the current time, and each pick is stored back here, so reopening the dialog
     * starts at the last chosen date.
     */
    Calendar myCalendar_dot = Calendar.getInstance();
    /**
     * Copies the picked year, zero-based month and day into the shared calendar, then refreshes
     * the date label, which is what save_data() stores.
     */
    DatePickerDialog.OnDateSetListener dot = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            myCalendar_dot.set(Calendar.YEAR, year);
            myCalendar_dot.set(Calendar.MONTH, monthOfYear);
            myCalendar_dot.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updatedot();
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_regs_member);
        // "Others" must stay spelled this way because the relation listener matches it by text;
        // save_data() stores the selected text itself, not its position.
        relation.add("Self"); relation.add("Father"); relation.add("Mother");  relation.add("Husband"); relation.add("Wife"); relation.add("Sister");
        relation.add("Brother"); relation.add("Son"); relation.add("Daughter"); relation.add("Others");

        // Positions matter more than text: the member-type listener maps positions 0 to 3 onto
        // fixed member_type values, and validate() tests positions 2 and 3 directly.
        mem_type.add("जीविका कर्मी"); mem_type.add("सलाहकार"); mem_type.add("सामुदायिक संवर्ग (कैडर)"); mem_type.add("आउटसोर्स कर्मचारी");

        cmb_mem_type=findViewById(R.id.cmb_new_regs_mem_type);    cmb_theme_nm=findViewById(R.id.cmb_new_regs_theme_nm);    cmb_relation=findViewById(R.id.cmb_new_regs_relation);
        cmb_dist=findViewById(R.id.cmb_new_regs_dist);   cmb_block=findViewById(R.id.cmb_new_regs_block);   cmb_vill=findViewById(R.id.cmb_new_regs_vill);
        txt_other_theme=findViewById(R.id.txt_new_regs_other_theme); txt_emp_id=findViewById(R.id.txt_new_regs_mem_id);
        txt_nm=findViewById(R.id.txt_new_regs_mem_nm); txt_hus_nm=findViewById(R.id.txt_new_regs_hus_nm); txt_vo_nm=findViewById(R.id.txt_new_regs_vo_nm);
        txt_shg_nm=findViewById(R.id.txt_new_regs_shg_nm); txt_mob=findViewById(R.id.txt_new_regs_mob); txt_adhar=findViewById(R.id.txt_new_regs_adhar);
        txt_email=findViewById(R.id.txt_new_regs_email); txt_oth_relation=findViewById(R.id.txt_new_regs_other_relation); txt_desg=findViewById(R.id.txt_new_regs_mem_desg);
        txt_tot_infected=findViewById(R.id.txt_new_regs_tot_infected);
        lin_theme_nm=findViewById(R.id.lin_new_regs_theme_nm);lin_other_theme=findViewById(R.id.lin_new_regs_other_theme);lin_other_rel=findViewById(R.id.lin_new_regs_other_relation);
        lin_block=findViewById(R.id.lin_new_regs_block);    lin_vill=findViewById(R.id.lin_new_regs_vill); lin_staff_id=findViewById(R.id.lin_new_regs_staff_id);
        lin_desg=findViewById(R.id.lin_new_regs_desg); lin_vo=findViewById(R.id.lin_new_regs_vo); lin_shg=findViewById(R.id.lin_new_regs_shg); lin_email=findViewById(R.id.lin_new_regs_email);
        lin_theme_nm.setVisibility(View.GONE); lin_other_theme.setVisibility(View.GONE);
        lin_other_rel.setVisibility(View.GONE);
        lin_block.setVisibility(View.GONE); lin_vill.setVisibility(View.GONE); lin_staff_id.setVisibility(View.GONE); lin_desg.setVisibility(View.GONE); lin_vo.setVisibility(View.GONE); lin_shg.setVisibility(View.GONE); lin_email.setVisibility(View.GONE);

        rdo_male=findViewById(R.id.rdo_new_regs_male); rdo_female=findViewById(R.id.rdo_new_regs_female); rdo_no_covid=findViewById(R.id.rdo_new_regs_no_covid);  rdo_covid_green=findViewById(R.id.rdo_new_regs_covid_green); rdo_covid_yellow=findViewById(R.id.rdo_new_regs_covid_yellow);
        rdo_covid_red=findViewById(R.id.rdo_new_regs_covid_red);
        btn_save= findViewById(R.id.btn_new_regs_submit);

        lbl_covid_status_date=findViewById(R.id.lbl_new_regs_date);img_covid_status_date=findViewById(R.id.img_new_regs_date);

        // The label and the icon open the same dialog on the shared calendar; only the label's
        // text is saved.
        lbl_covid_status_date.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                DatePickerDialog dpd_dob = new DatePickerDialog(new_regs_member.this, dot,

                        myCalendar_dot.get(Calendar.YEAR), myCalendar_dot.get(Calendar.MONTH),

                        myCalendar_dot.get(Calendar.DAY_OF_MONTH));
                dpd_dob.show();
            }
        });
        img_covid_status_date.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                DatePickerDialog dpd_dob = new DatePickerDialog(new_regs_member.this, dot,

                        myCalendar_dot.get(Calendar.YEAR), myCalendar_dot.get(Calendar.MONTH),

                        myCalendar_dot.get(Calendar.DAY_OF_MONTH));
                dpd_dob.show();
            }
        });

        ArrayAdapter<String> da_mem_type = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,mem_type);
        da_mem_type.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        cmb_mem_type.setAdapter(da_mem_type);
        cmb_mem_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> av, View v, int pos, long id) {
                // Moves the district back to its placeholder and empties the block and village
                // spinners, so place choices made under the previous member type are not kept on
                // screen.
                cmb_dist.setSelection(0); cmb_block.setAdapter(null); cmb_vill.setAdapter(null);
                // Hides every type-specific section except the block row, whose visibility belongs
                // to the district listener.
                lin_theme_nm.setVisibility(View.GONE); lin_vill.setVisibility(View.GONE); lin_staff_id.setVisibility(View.GONE); lin_desg.setVisibility(View.GONE); lin_vo.setVisibility(View.GONE); lin_shg.setVisibility(View.GONE); lin_email.setVisibility(View.GONE);

                // Example: position 2 sets member_type to "Cadres Member" and shows the village,
                // VO and SHG rows; position 3 sets its value but shows no extra row. The stored
                // value is the fixed English label, whatever text the spinner displays.
                if(pos==0){
                    member_type="BRLPS Staff";
                    lin_staff_id.setVisibility(View.VISIBLE);
                }
                if(pos==1){
                    member_type="Consultant";
                    lin_theme_nm.setVisibility(View.VISIBLE);
                }
                if(pos==2){
                    member_type="Cadres Member";
                    lin_vill.setVisibility(View.VISIBLE); lin_vo.setVisibility(View.VISIBLE); lin_shg.setVisibility(View.VISIBLE);
                }
                if(pos==3){
                    member_type="Outsource Staff";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> av) {
            }
        });

        ArrayAdapter<String> da = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,relation);
        da.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        cmb_relation.setAdapter(da);
        cmb_relation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> av, View v, int pos, long id) {
                String item = av.getItemAtPosition(pos).toString();
                // Compares the displayed text, so the extra relation field appears only for the
                // "Others" entry and hides again for any other pick.
                if(item.equalsIgnoreCase("Others"))
                    lin_other_rel.setVisibility(View.VISIBLE);
                else lin_other_rel.setVisibility(View.GONE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> av) {
            }
        });

        // The theme and district lookups start back to back, each with its own progress dialog,
        // and fill their spinners independently when they finish.
        String qry_theme="select sl,theme_name from M_theme order by theme_name";
        myclass_add_item_in_theme m1_theme=new myclass_add_item_in_theme();
        m1_theme.execute(qry_theme);

        String qry= "select DISTRICT_ID, DISTRICT_NAME as District from m_district order by district_name" ;
        myclass_add_item_in_dist m1=new myclass_add_item_in_dist();
        m1.execute(qry);

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No confirmation appears when validation fails, because validate() has already
                // shown its own message.
                if (validate()){
                    AlertDialog.Builder bldr=Utility.msgdlg(new_regs_member.this,"Jeevika","क्या आप सभी डाटा को सुरक्षित करना चाहते हैं ?");
                    bldr.setNegativeButton("No",new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface dialog, int id) {}
                    });
                    bldr.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id)
                        {
                            // Concatenates the current time parts from year down to millisecond;
                            // the same string is the row ID and later the key used to read back
                            // the serial number.
                            String entry_id=""+Utility.get_current_year()+Utility.get_current_month()+Utility.get_current_days()+Utility.get_current_hour()+Utility.get_current_minute()+Utility.get_current_second()+Utility.get_current_millisecond();

                            save_data(entry_id);
                        }
                    });
                    bldr.show();
                }
            }
        });
    }

    // doubles single quotes so typed text stays inside its SQL literal; a value never set is empty
    static String sql_str(CharSequence value){
        // Example: the text O'Neil becomes O''Neil; a null value gives an empty string.
        return value == null ? "" : value.toString().replace("'", "''");
    }

    void save_data(String entry_id){
        // Checks run in order and a later checked button overrides an earlier one; with none
        // checked the status stays empty, and validate() does not require one.
        String covid_status="";
        if (rdo_no_covid.isChecked())
            covid_status="White";
        if (rdo_covid_green.isChecked())
            covid_status="Green";
        if (rdo_covid_yellow.isChecked())
            covid_status="Yellow";
        if (rdo_covid_red.isChecked())
            covid_status="Red";
        // Anything other than male is stored as "Female"; validate() has already required one of
        // the two buttons.
        String gen="";
        if (rdo_male.isChecked())
            gen="Male";
        else   gen="Female";

        // The empty-string prefix turns each value into text, so a null result is stored as the
        // word "null".
        String lat_val=""+ Utility.getLat(this);
        String long_val=""+Utility.getLong(this);
        String address=""+Utility.getCurrentLocation(this);
        String dev_id=Utility.getDeviceUniqueID(this);

        // Column names and values must stay in the same pairwise order; free-text name fields use
        // the T-SQL N'' Unicode literal, getdate() stamps entry_date and last_updated with server
        // time, and the one date label fills both status-date columns.
        String qry1="insert into new_regs_covid_member(ID,member_id,member_name,husband_name,mem_type,theme_name,other_theme,dist_code,dist_name,block_name,block_code,vill_nm,vill_code,VO_Name,shg_name,desg_name,gender,mobile,email,adhar_no,relation,other_relation,covid_status_date,entry_date,entry_by,current_covid_status_date,current_covid_status,last_updated,lat_val,long_val,address,device_id,tot_infected_member)" +
                " values('"+entry_id+"','"+sql_str(txt_emp_id.getText())+"',N'"+sql_str(txt_nm.getText())+"',N'"+sql_str(txt_hus_nm.getText())+"','"+sql_str(member_type)+"','"+sql_str(theme_nm)+"',N'"+sql_str(txt_other_theme.getText())+"','"+sql_str(dist_code)+"','"+sql_str(dist_nm)+"','"+sql_str(block_nm)+"','"+sql_str(block_code)+"','"+sql_str(vill_nm)+"','"+sql_str(vill_code)+"',N'"+sql_str(txt_vo_nm.getText())+"',N'"+sql_str(txt_shg_nm.getText())+"',N'"+sql_str(txt_desg.getText())+"','"+gen+"','"+sql_str(txt_mob.getText())+"','"+sql_str(txt_email.getText())+"','"+sql_str(txt_adhar.getText())+"','"+sql_str(""+cmb_relation.getSelectedItem())+"','"+sql_str(txt_oth_relation.getText())+"','"+sql_str(lbl_covid_status_date.getText())+"',getdate(),'"+sql_str(""+user_info.user_id)+"','"+sql_str(lbl_covid_status_date.getText())+"','"+covid_status+"',getdate(),'"+sql_str(lat_val)+"','"+sql_str(long_val)+"','"+sql_str(address)+"','"+sql_str(dev_id)+"','"+sql_str(txt_tot_infected.getText())+"')";
        myclass_save_data m1=new myclass_save_data();
        // The entry ID goes as a second parameter so the task can find the inserted row after the
        // insert.
        m1.execute(qry1,entry_id);
    }

    /**
     * Runs the checks as one else-if chain, stopping at the first failure, and returns false with
     * that message shown.
     */
    boolean validate(){
        boolean flag=true; String msg="";
        // The theme checks apply only while their rows are visible, which the member-type and
        // theme listeners control.
        if(lin_theme_nm.isShown()&&cmb_theme_nm.getSelectedItemPosition()==0){ flag=false; msg="सलाहकार का  विषय चूनें"; }
        else if(lin_other_theme.isShown()&&txt_other_theme.getText().length()==0){ flag=false; msg="सलाहकार का अन्य  विषय चूनें"; }
        else if(dist_code.length()==0){ flag=false; msg="जिला का नाम चूनें"; }
        else if(cmb_block.isShown() && block_code.length()==0 && (cmb_mem_type.getSelectedItemPosition()==2|| cmb_mem_type.getSelectedItemPosition()==3)){ flag=false; msg="प्रखंड का नाम चूनें"; }
        else if(lin_vill.isShown()&&cmb_vill.getSelectedItemPosition()==0){ flag=false; msg="गाँव का नाम चूनें"; }
        else if(lin_staff_id.isShown()&&txt_emp_id.getText().length()==0){ flag=false; msg="स्टाफ आई.डी लिखें"; }
        else if(txt_nm.getText().length()==0){ flag=false; msg="संक्रमित व्यक्ति का नाम लिखें"; }
        else if(txt_hus_nm.getText().length()==0){ flag=false; msg="पिता/पति का नाम लिखें"; }
        else if(!rdo_male.isChecked()&&!rdo_female.isChecked()){ flag=false; msg="लिंग चूनें"; }
        else if(txt_mob.getText().length()<10){ flag=false; msg="अपना 10 दिजिट का सही मोबाइल नंबर लिखें"; }
        else if(txt_tot_infected.getText().length()==0){ flag=false; msg="कुल संक्रमित सदस्यों की संख्या लिखें"; }
        // Only the first failing check's message is shown.
        if (!flag) Utility.msgdlg(this,"Jeevika",msg).show();
        return flag;
    }
    private void updatedot() {
        // English month abbreviations via Locale.US keep the label the same whatever the device
        // language.
        String myFormat = "dd/MMM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        lbl_covid_status_date.setText(sdf.format(myCalendar_dot.getTime()));
    }
    /**
     * Loads theme names, adds a fixed "Others" entry, and wires the theme spinner to theme_nm and
     * the extra theme field.
     */
    class myclass_add_item_in_theme extends AsyncTask<String, String, String> {
        ProgressDialog pd; ArrayList<String> al=new ArrayList<String>(); String[] arr;
        @Override
        protected String doInBackground(String... params) {
            publishProgress("Please Wait...");
            return Connectivity.get_records_sql(params[0]);
        }
        @Override
        protected void onPreExecute(){
            pd = ProgressDialog.show(new_regs_member.this, "ProgressDialog", "Wait for a few Seconds");
        }
        @Override
        protected void onPostExecute(String res) {
            // Appending before splitting makes "Others" the last entry; e.g. "1__A:::2__B" becomes
            // three rows and the list reads placeholder, A, B, Others.
            res=res+":::100__Others";
            pd.dismiss();
            arr =res.split(":::");
            if (arr.length>1) {
                al.add(0,"---SELECT THEME---");
                for (String dist : arr) {
                    String[] dis=dist.split("__");
                    // Rows that do not split into exactly two parts are left out of the list.
                    if(dis.length==2) al.add(dis[1]);
                }
                ArrayAdapter<String> da = new ArrayAdapter<String>(new_regs_member.this, android.R.layout.simple_spinner_item,al);
                da.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                cmb_theme_nm.setAdapter(da);
                cmb_theme_nm.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        // Resetting on every selection hides the extra field when moving off
                        // "Others" and leaves theme_nm empty for the placeholder, which validate()
                        // rejects while the row is visible.
                        lin_other_theme.setVisibility(View.GONE); theme_nm = "";
                        int pos = cmb_theme_nm.getSelectedItemPosition();
                        if(pos>0){
                            // Reads from the same list the adapter shows, so the position always
                            // matches the displayed name.
                            theme_nm=al.get(pos);
                            if (theme_nm.equalsIgnoreCase("Others")){
                                lin_other_theme.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                });
            }
            else Utility.msgdlg(new_regs_member.this,"Jeevika",res).show();
        }
    }
    /**
     * Loads districts, puts a fixed SPMU entry first, and on selection sets the district fields
     * and starts the block lookup.
     */
    class myclass_add_item_in_dist extends AsyncTask<String, String, String> {
        ProgressDialog pd; ArrayList<String> al=new ArrayList<String>(); String[] arr;
        @Override
        protected String doInBackground(String... params) {
            publishProgress("Please Wait...");
            return Connectivity.get_records_sql_cbo(params[0]);
        }
        @Override
        protected void onPreExecute(){
            pd = ProgressDialog.show(new_regs_member.this, "ProgressDialog", "Wait for a few Seconds");
        }
        @Override
        protected void onPostExecute(String res) {
            // The prefix places SPMU at spinner position 1, just after the placeholder.
            res="0__SPMU:::"+res;
            pd.dismiss();
            arr =res.split(":::");
            // Needs at least one row beyond the prefix; an empty response leaves only the prefix,
            // so the response text is shown instead.
            if (arr.length>1) {
                al.add(0,"---SELECT DISTRICT---");
                for (String dist : arr) {
                    String[] dis=dist.split("__");
                    if(dis.length==2) al.add(dis[1]);
                }

                ArrayAdapter<String> da = new ArrayAdapter<String>(new_regs_member.this, android.R.layout.simple_spinner_item,al);
                da.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                cmb_dist.setAdapter(da);
                cmb_dist.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        // The block row is shown by default and hidden again below for SPMU.
                        lin_block.setVisibility(View.VISIBLE);
                        int pos=cmb_dist.getSelectedItemPosition();
                        // SPMU stores code "0" and clears the block and village fields, so no
                        // place below district is saved with it.
                        if(pos==1) { dist_code = "0"; dist_nm = "SPMU";
                            lin_block.setVisibility(View.GONE); lin_vill.setVisibility(View.GONE); block_code=block_nm=vill_code=vill_nm="";
                        }
                        else if(pos>1){
                            // Spinner position minus one indexes arr, because arr[0] is the SPMU
                            // prefix: position 2 reads arr[1], the first server row. This lines up
                            // while every row splits into two parts.
                            dist_code=arr[pos-1].split("__")[0];
                            dist_nm=arr[pos-1].split("__")[1];

                            String block_qry="select BLOCK_ID,BLOCK_NAME from m_block where DISTRICT_ID='"+sql_str(dist_code)+"' order by BLOCK_NAME";
                            myclass_add_item_in_block m1=new myclass_add_item_in_block();
                            m1.execute(block_qry);
                        }
                        else { dist_code=""; dist_nm=""; cmb_block.setAdapter(null); }
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                });
            }
            else {
                Utility.msgdlg(new_regs_member.this,"SHG-HNS",res).show();
            }
        }
    }
    /**
     * Loads blocks for the chosen district and, on selection, sets the block fields and starts the
     * village lookup.
     */
    class myclass_add_item_in_block extends AsyncTask<String, String, String> {
        ProgressDialog pd; ArrayList<String> al=new ArrayList<String>(); String[] arr;
        @Override
        protected String doInBackground(String... params) {
            return Connectivity.get_records_sql_cbo(params[0]);
        }
        @Override
        protected void onPreExecute(){
            pd = ProgressDialog.show(new_regs_member.this, "ProgressDialog", "Wait for a few Seconds");
        }
        @Override
        protected void onPostExecute(String res) {
            pd.dismiss();
            arr =res.split(":::");
            // The response is used only if its first row has a "__" separator; any other text,
            // such as an error message, is shown in a dialog.
            if (arr.length>=1 && arr[0].split("__").length>1) {
                al.add(0,"---SELECT BLOCK---");
                for (String block : arr) {
                    String[] blk=block.split("__");
                    if(blk.length==2) al.add(blk[1]);
                }

                ArrayAdapter<String> da = new ArrayAdapter<String>(new_regs_member.this, android.R.layout.simple_spinner_item,al);
                da.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                cmb_block.setAdapter(da);
                cmb_block.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        int pos=cmb_block.getSelectedItemPosition();
                        if(pos>0){
                            // No prefix row here, so position 1 reads arr[0], the first block.
                            block_code=arr[pos-1].split("__")[0];
                            block_nm=arr[pos-1].split("__")[1];
                            String qry_vill="select VILLAGE_ID,VILLAGE_NAME from m_village where BLOCK_ID='"+sql_str(block_code)+"' order by VILLAGE_NAME";
                            myclass_add_item_in_village m1=new myclass_add_item_in_village();
                            m1.execute(qry_vill);
                        }
                        else { block_code=""; block_nm=""; }
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                });
            }
            else Utility.msgdlg(new_regs_member.this,"Jeevika",res).show();
        }
    }
    /**
     * Loads villages for the chosen block and keeps the village code and name in step with the
     * spinner.
     */
    class myclass_add_item_in_village extends AsyncTask<String, String, String> {
        ProgressDialog pd; ArrayList<String> al=new ArrayList<String>(); String[] arr;
        @Override
        protected String doInBackground(String... params) {
            return Connectivity.get_records_sql_cbo(params[0]);
        }
        @Override
        protected void onPreExecute(){
            pd = ProgressDialog.show(new_regs_member.this, "ProgressDialog", "Wait for a few Seconds");
        }
        @Override
        protected void onPostExecute(String res) {
            pd.dismiss();
            arr =res.split(":::");
            if (arr.length>=1 && arr[0].split("__").length>1) {
                // Position 0 reads "---ALL---", yet validate() still rejects position 0 while the
                // village row is visible.
                al.add(0,"---ALL---");
                for (String vill : arr) {
                    String[] vil=vill.split("__");
                    if(vil.length==2) al.add(vil[1]);
                }

                ArrayAdapter<String> da = new ArrayAdapter<String>(new_regs_member.this, android.R.layout.simple_spinner_item,al);
                da.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                cmb_vill.setAdapter(da);
                cmb_vill.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        int pos=cmb_vill.getSelectedItemPosition();
                        if(pos>0){
                            // As for blocks, position minus one indexes arr: position 1 reads the
                            // first village row.
                            vill_code=arr[pos-1].split("__")[0];
                            vill_nm=arr[pos-1].split("__")[1];
                        }
                        else { vill_code=""; vill_nm=""; }
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                });
            }
            else Utility.msgdlg(new_regs_member.this,"Jeevika",res).show();
        }
    }
    /**
     * Runs the insert in the background, then reads back the serial number and moves to the next
     * screen.
     */
    class myclass_save_data extends AsyncTask<String, String, String> {
        ProgressDialog pd; String regs_id="";
        @Override
        protected String doInBackground(String... params) {
            publishProgress("Please Wait...");
            // Keeps the entry ID for onPostExecute, which needs it to find the inserted row.
            String res=Connectivity.save_record_sql(params[0]); regs_id=params[1];
            return res;
        }
        @Override
        protected void onPreExecute(){
            pd = ProgressDialog.show(new_regs_member.this, "ProgressDialog", "Wait for a few Seconds");
        }
        @Override
        protected void onPostExecute(String res) {
            pd.dismiss();

            // Only the exact reply "1", in any letter case, counts as success; any other reply is
            // shown as a message and the form stays open.
            if (res.equalsIgnoreCase("1")){//registration successful
                // Looks up the serial of the row whose ID is this entry's time-based ID; that
                // serial is shown as the registration number and passed on.
                String rid=Connectivity.find_one_record_sql("select sl from New_Regs_covid_member where ID='"+sql_str(regs_id)+"'");
                String msg="आपके द्वारा अंकित की गयी विवरणी सफलतापूर्वक दर्ज हो गयी है । \n" +
                        "आपका पंजीयन संख्या '"+rid+"' है । \n" +
                        "इस पंजीयन संख्या को चिकित्सीय सहायता एवं अन्य कार्य हेतु संभालकर रखें ।";
                AlertDialog.Builder bldr=Utility.msgdlg(new_regs_member.this,"Jeevika",msg);
                bldr.setPositiveButton("OK", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int id)
                    {
                        // Finishes this screen before starting the next, so going back from
                        // show_doctor_details does not return to the filled form.
                        new_regs_member.this.finish();
                        Intent intent=new Intent(new_regs_member.this,show_doctor_details.class);
                        // Passes the English member_type label and the registration number to the
                        // next screen.
                        intent.putExtra("mem_type",member_type); intent.putExtra("regs_no",rid);
                        startActivity(intent);
                    }
                });
                bldr.show();
            }
            else Utility.msgdlg(new_regs_member.this,"Jeevika",res).show();
        }
    }
}
