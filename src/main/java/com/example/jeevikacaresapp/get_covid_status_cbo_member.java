/*
 * Records a COVID status entry for a CBO member, following the same sequence as get_covid_status:
 * intent extras fill read-only labels, the relation spinner and date picker collect input, submit
 * runs validate and a confirmation dialog, and save_data sends two INSERT statements in one
 * Connectivity.save_record_sql call. Compared with the staff screen, it reads more extras (CBO,
 * village, husband, codes and a formation date), writes them to extra columns of M_covid_member,
 * and stores the fixed designation 'SHG Member'. The combined CBO label text is what gets saved as
 * cbo_name. myCalendar_dot again carries the last picked date between the dialogs and dot.
 */
package com.example.jeevikacaresapp;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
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

public class get_covid_status_cbo_member extends AppCompatActivity {
    /**
     * validate needs one gender and one status button checked; save_data maps them to stored text.
     */
    RadioButton rdo_male,rdo_female,rdo_no_covid,rdo_covid_green,rdo_covid_yellow,rdo_covid_red;
    EditText txt_mob,txt_email,txt_adhar,txt_other_relation;
    Spinner cmb_relation;
    /**
     * "Others" here is matched case-insensitively in the spinner listener and in validate; both
     * depend on that exact entry.
     */
    ArrayList<String> relation=new ArrayList<>();
    TextView lbl_mem_id,lbl_mem_nm,lbl_block_nm,lbl_cbo_nm,lbl_mem_type,lbl_covid_status_date,lbl_hus_nm,lbl_vill_nm;
    ImageView img_covid_status_date;
    Button btn_save;
    DatePicker dtp;
    /**
     * All read from intent extras; block_code, vill_code and cbo_id are never shown and only go
     * into the insert, and formation_date appears only inside the CBO label. An absent extra is
     * null and is saved as the text "null".
     */
    String mem_id,mem_nm,block_nm,cbo_nm,mem_type,hus_nm,vill_nm,cbo_id,formation_date,block_code,vill_code;
    LinearLayout lin_other_rel;
    /**
     * Begins at today; dialogs open on it and dot updates it, so reopening shows the last pick.
     */
    Calendar myCalendar_dot = Calendar.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.get_covid_status_cbo_member);

        // "Self" at index 0 becomes the initial selection, so the spinner always has a selected
        // item for validate and save_data.
        this.relation.add("Self");
        this.relation.add("Father");
        this.relation.add("Mother");
        this.relation.add("Husband");
        this.relation.add("Wife");
        this.relation.add("Sister");
        this.relation.add("Brother");
        this.relation.add("Son");
        this.relation.add("Daughter");
        this.relation.add("Others");
        mem_id = getIntent().getStringExtra("mem_id");
        mem_nm =  getIntent().getStringExtra("mem_nm");
        block_nm =  getIntent().getStringExtra("block_nm");
        cbo_nm =  getIntent().getStringExtra("cbo_nm");
        mem_type = getIntent().getStringExtra("mem_type");
        cbo_id=getIntent().getStringExtra("cbo_id");
        formation_date=getIntent().getStringExtra("formation_date");
        hus_nm=getIntent().getStringExtra("hus_nm");
        vill_nm=getIntent().getStringExtra("vill_nm");
        block_code=getIntent().getStringExtra("block_code");
        vill_code=getIntent().getStringExtra("vill_code");

        lbl_mem_id = findViewById(R.id.lbl_get_covid_status_cbo_member_mem_id);
        lbl_mem_nm = findViewById(R.id.lbl_get_covid_status_cbo_member_mem_nm);
        lbl_block_nm=findViewById(R.id.lbl_get_covid_status_cbo_member_block_nm);
        lbl_vill_nm =findViewById(R.id.lbl_get_covid_status_cbo_member_vill_nm);
        lbl_cbo_nm=findViewById(R.id.lbl_get_covid_status_cbo_member_shg_nm);
        lbl_hus_nm= findViewById(R.id.lbl_get_covid_status_cbo_member_hus_nm);
        lbl_mem_type=findViewById(R.id.lbl_get_covid_status_cbo_member_mem_type);

        lbl_mem_id.setText(mem_id);
        lbl_mem_nm.setText(mem_nm);
        lbl_block_nm.setText(block_nm);
        lbl_vill_nm.setText(vill_nm);
        // Joins name and formation date as name (date); save_data saves this combined text as
        // cbo_name, and a null on either side shows as "null" through string concatenation.
        lbl_cbo_nm.setText(cbo_nm +" ("+formation_date +")");
        lbl_hus_nm.setText(hus_nm);
        lbl_mem_type.setText(mem_type);

        cmb_relation=findViewById(R.id.cmb_get_covid_status_cbo_member_relation);
        txt_mob=findViewById(R.id.txt_get_covid_status_cbo_member_mob);
        txt_email=findViewById(R.id.txt_get_covid_status_cbo_member_email);
        txt_adhar=findViewById(R.id.txt_get_covid_status_cbo_member_adhar);
        txt_other_relation=findViewById(R.id.txt_get_covid_status_cbo_member_other_relation);

        rdo_male=findViewById(R.id.rdo_get_covid_status_cbo_member_male);
        rdo_female=findViewById(R.id.rdo_get_covid_status_cbo_member_female);
        rdo_no_covid=findViewById(R.id.rdo_get_covid_status_cbo_member_no_covid);
        rdo_covid_green=findViewById(R.id.rdo_get_covid_status_cbo_member_covid_green);
        rdo_covid_yellow=findViewById(R.id.rdo_get_covid_status_cbo_member_covid_yellow);
        rdo_covid_red=findViewById(R.id.rdo_get_covid_status_cbo_member_covid_red);

        btn_save= findViewById(R.id.btn_get_covid_status_cbo_member_submit);

        lbl_covid_status_date=findViewById(R.id.lbl_get_covid_status_cbo_member_date);
        img_covid_status_date=findViewById(R.id.img_get_covid_status_cbo_member_date);
        // Tapping the label or the icon opens the same dialog, and both hand the chosen date to
        // dot.
        lbl_covid_status_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DatePickerDialog(get_covid_status_cbo_member.this, dot, myCalendar_dot
                        .get(Calendar.YEAR), myCalendar_dot.get(Calendar.MONTH),
                        myCalendar_dot.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        img_covid_status_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DatePickerDialog(get_covid_status_cbo_member.this, dot, myCalendar_dot
                        .get(Calendar.YEAR), myCalendar_dot.get(Calendar.MONTH),
                        myCalendar_dot.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        lin_other_rel=findViewById(R.id.lin_get_covid_status_other_relation);
        // Hidden until "Others" is chosen in the spinner.
        lin_other_rel.setVisibility(View.GONE);
        ArrayAdapter<String> da = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, this.relation);
        da.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        cmb_relation.setAdapter(da);
        cmb_relation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> av, View v, int pos, long id) {
                if (av.getItemAtPosition(pos).toString().equalsIgnoreCase("Others"))
                {
                    lin_other_rel.setVisibility(View.VISIBLE);
                }
                else
                {
                    // Hiding does not clear txt_other_relation; save_data still writes whatever
                    // text it holds.
                    lin_other_rel.setVisibility(View.GONE);
                }

            }
            public void onNothingSelected(AdapterView<?> av) {
            }

        });

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A failed validate has already shown its message, so nothing more happens here.
                if(validate()) {
                    AlertDialog.Builder bldr = Utility.msgdlg(get_covid_status_cbo_member.this, "Jeevika", "Are you sure? Want to Submit the above data");
                    bldr.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        // No leaves the form untouched and saves nothing.
                        public void onClick(DialogInterface dialog, int id) {

                        }
                    });
                    bldr.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Built from mem_id plus the current year, month, day, hour, minute,
                            // second and millisecond; it serves as ID in both inserted rows.
                            String entry_id = mem_id + Utility.get_current_year() + Utility.get_current_month() + Utility.get_current_days() + Utility.get_current_hour() + Utility.get_current_minute() + Utility.get_current_second() + Utility.get_current_millisecond();
                            save_data(entry_id);
                        }
                    });
                    bldr.show();

                }

            }
        });


    }
    void save_data(String entry_id)
    {
        // Empty only when no status is checked, which validate prevents.
        String covid_status="";
        if(rdo_no_covid.isChecked())
            covid_status="White";
        // Later tests win, so Yellow and Red both checked would give Red.
        covid_status=rdo_covid_green.isChecked()?"Green":covid_status;
        covid_status=rdo_covid_yellow.isChecked()?"Yellow":covid_status;
        covid_status=rdo_covid_red.isChecked()?"Red":covid_status;
        String gen="";
        // Falls back to Female because validate guarantees one gender button is checked.
        if(rdo_male.isChecked())
            gen="Male";
        else
            gen="Female";


        // Same member row as the staff screen plus block_code, vill_nm, vill_code, cbo_id,
        // cbo_name and husband_name; desg_name is always the literal 'SHG Member'. The picked date
        // and status fill both the initial and current status columns, and getdate() stamps
        // entry_date and last_updated on the database side.
        String qry1="insert into M_covid_member(ID,member_id,member_name,mem_type,dist_name,block_name,desg_name,gender,mobile,email,adhar_no,relation,other_relation,covid_status_date,entry_date,entry_by,current_covid_status_date,current_covid_status,last_updated,block_code,vill_nm,vill_code,cbo_id,cbo_name,husband_name)" +
                " values('"+ sql_text(entry_id) +"','"+ sql_text(mem_id) +"','"+ sql_text(mem_nm) +"','"+ sql_text(mem_type) +"','"+ sql_text(user_info.dist_nm) +"','"+ sql_text(block_nm) +"','SHG Member','"+ gen +"','" +
                sql_text(txt_mob.getText()) +"','"+ sql_text(txt_email.getText()) +"','" + sql_text(txt_adhar.getText()) +"','"+ sql_text(cmb_relation.getSelectedItem()) +"','"+ sql_text(txt_other_relation.getText()) +"','"+ sql_text(lbl_covid_status_date.getText()) +"',getdate(),'"+ sql_text(user_info.user_id) +"','" +
                sql_text(lbl_covid_status_date.getText()) + "','" + covid_status +"',getdate(),'"+ sql_text(block_code) +"','"+ sql_text(vill_nm) +"','"+ sql_text(vill_code) +"','"+ sql_text(cbo_id) +"','"+ sql_text(lbl_cbo_nm.getText()) +"','"+ sql_text(hus_nm) +"')";


        // History row linked to the member row by the shared entry_id; the leading space separates
        // it from qry1 after joining.
        String qry2=" insert into member_covid_status(ID,member_id,covid_status_date,covid_status,entry_date,entry_by) values('" + sql_text(entry_id) + "','" + sql_text(mem_id) + "','" + sql_text(lbl_covid_status_date.getText()) + "','"+ covid_status +"',getdate(),'" + sql_text(user_info.user_id) + "')";
        // One call carries both statements; its reply decides success.
        String comp=Connectivity.save_record_sql(qry1+qry2);

        // Any reply other than "2" shows the failure message and keeps the form for another
        // attempt.
        if(comp.equalsIgnoreCase("2"))
        {
            AlertDialog.Builder bldr = Utility.msgdlg(get_covid_status_cbo_member.this, "Jeevika", "Successfully Submitted.");
            bldr.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // Closes the screen only after OK on the success message.
                    finish();
                }
            });
            bldr.show();
        }
        else Utility.msgdlg(get_covid_status_cbo_member.this, "Jeevika", "Not Submitted, Please try again.").show();

    }

    /**
     * Runs the checks in order and reports only the first failure; a missing gender hides every
     * later problem until it is fixed.
     */
    boolean validate()
    {
        String msg="";
        boolean flag=true;
        if(!rdo_male.isChecked() && !rdo_female.isChecked())
        {
            msg="Must Select the Gender.";
            flag=false;
        }
        else if(txt_mob.getText().length()<10)
        {
            msg="Must input valid Mobile number .";
            flag=false;
        }
        else if(txt_adhar.getText().length()!=12 && txt_adhar.getText().length()!=16)
        {
            msg="Must input valid adhar number .";
            flag=false;
        }
        else if(cmb_relation.getSelectedItem().toString().equalsIgnoreCase("Others") && txt_other_relation.getText().length()==0)
        {
            msg="Other Relation must be input.";
            flag=false;
        }
        else if(lbl_covid_status_date.getText().length()==0)
        {
            msg="Date must be select.";
            flag=false;
        }
        else if(!rdo_no_covid.isChecked() && !rdo_covid_green.isChecked() && !rdo_covid_yellow.isChecked() && !rdo_covid_red.isChecked())
        {
            msg="Covid Status Must be select.";
            flag=false;
        }


        // One dialog with the single failing message.
        if(!flag)
            Utility.msgdlg(get_covid_status_cbo_member.this, "Jeevika",msg).show();

        return flag;
    }
    DatePickerDialog.OnDateSetListener dot = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year,
                              int monthOfYear, int dayOfMonth) {
            // Both APIs use 0-based months, so monthOfYear is stored unchanged.
            myCalendar_dot.set(Calendar.YEAR, year);
            myCalendar_dot.set(Calendar.MONTH, monthOfYear);
            myCalendar_dot.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updatedot();
        }

    };
    private void updatedot() {

        // Gives a two-digit day, English three-letter month and four-digit year; validate checks
        // this label text and save_data stores it.
        final String myFormat = "dd/MMM/yyyy";

        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        lbl_covid_status_date.setText(sdf.format(myCalendar_dot.getTime()));

    }

    // Doubles single quotes so a value can sit inside a quoted SQL literal
    private static String sql_text(Object value) {
        // Wraps each value for a quoted SQL literal: null becomes "null", and an input such as
        // it's becomes it''s.
        return String.valueOf(value).replace("'", "''");
    }


}
