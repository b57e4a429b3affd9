/*
 * Tests the home page and the screens it starts, against seeded rows. registration writes a
 * New_Regs_covid_member row for a given device, and places fills the district, block and village
 * masters of the cbo database. doctors_for and call walk from the home page to the doctor list and
 * tap a doctor. Each test checks both what the screen shows and the rows it wrote, read back
 * through row.
 */
package com.example.jeevikacaresapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;
import java.util.Locale;

// the home page and what it opens: start, registration limit, new registration, your entries, doctor consult
public class home_page_test extends app_test {

    /**
     * The mobile is "98765" followed by the id, so id "11111" gives the ten digits "9876511111".
     * The database's getdate() sets entry_date.
     */
    static void registration(String id, String name, String device) throws Exception {
        main("insert into New_Regs_covid_member(ID,member_name,husband_name,mobile,mem_type,device_id,entry_date) values(?,?,?,?,?,?,getdate())",
                id, name, "Husband of " + name, "98765" + id, "Consultant", device);
    }

    // a geocoder that finds a street whose name has an apostrophe
    @Implements(Geocoder.class)
    public static class geocoder_street {
        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            Address street = new Address(Locale.US);
            street.setAddressLine(0, "D'Souza Road, Patna");
            return List.of(street);
        }
    }

    @Test
    @Config(shadows = geocoder_street.class)
    public void start_shows_version_and_records_the_device() throws Exception {
        // Without this permission, last_location catches the SecurityException and returns no fix.
        // The fix is set on the GPS provider so that last_location finds it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(25.5);
        here.setLongitude(85.25);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        home_page home = open(home_page.class);
        assertEquals("App Version : " + Utility.ver, text(home, R.id.lbl_home_page_ver));
        // The device row holds the fix's latitude and longitude and the geocoded line, with the
        // apostrophe kept.
        assertEquals("25.5__85.25__D'Souza Road, Patna", row("select lat_val,long_val,address from device_details where dev_id=?", dev_id));
    }

    @Test
    public void start_on_a_known_device_updates_its_last_update() throws Exception {
        main("insert into device_details(dev_id,app_download_date,last_update,last_location) values(?,'2020-01-01','2020-01-01','old')", dev_id);
        open(home_page.class);
        // Still one row, so opening on a known device updates its row rather than inserting
        // another, and last_update moves past its seeded value.
        assertEquals("1__true", row("select count(*), max(last_update) > '2021-01-01' from device_details"));
        // With no fix set in this test, the seeded last_location ends up empty.
        assertEquals("", row("select last_location from device_details"));
    }

    @Test
    public void new_registration_opens_below_the_limit_and_not_at_it() throws Exception {
        // One registration from this device leaves room, so the form starts.
        registration("11111", "Asha", dev_id);
        home_page home = open(home_page.class);
        click(home, R.id.btn_home_page_new_regs);
        assertEquals(new_regs_member.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // A second registration from the same device reaches the limit, and the button shows a
        // message instead.
        registration("22222", "Rita", dev_id);
        click(home, R.id.btn_home_page_new_regs);
        assertEquals("एक मोबाइल से अधिकतम दो पंजीकरण ही हो सकता है।", message());
        // The intent from the first click was already taken by the assertion above, so null here
        // means the second click started nothing.
        assertEquals(null, shadowOf(home).getNextStartedActivity());
    }

    /**
     * Each block row ends with its district code and each village row with its block code. So
     * district 1 holds blocks 11 and 12, and block 21 holds village 211.
     */
    static void places() throws Exception {
        cbo("insert into m_district values(1,'Patna'),(2,'Gaya')");
        cbo("insert into m_block values(11,'Bihta',1),(12,'Danapur',1),(21,'Belaganj',2)");
        cbo("insert into m_village values(111,'Amhara',11),(112,'Kanpa',11),(211,'Kharauna',21)");
    }

    @Test
    public void new_registration_is_saved_and_leads_to_the_doctors() throws Exception {
        places();
        main("insert into M_theme values(1,'Health')");
        // The existing registration belongs to another device, so this device is under the limit.
        registration("11111", "Asha", "other-device");
        home_page home = open(home_page.class);
        click(home, R.id.btn_home_page_new_regs);
        new_regs_member form = next(home, new_regs_member.class);

        choose(form, R.id.cmb_new_regs_mem_type, "सामुदायिक संवर्ग (कैडर)");
        // Choosing the cadre type makes the SHG section visible.
        assertTrue(form.findViewById(R.id.lin_new_regs_shg).isShown());
        choose(form, R.id.cmb_new_regs_dist, "Patna");
        choose(form, R.id.cmb_new_regs_block, "Bihta");
        choose(form, R.id.cmb_new_regs_vill, "Kanpa");
        type(form, R.id.txt_new_regs_mem_nm, "Sita Devi");
        type(form, R.id.txt_new_regs_hus_nm, "Ram");
        click(form, R.id.rdo_new_regs_female);
        type(form, R.id.txt_new_regs_mob, "9876543210");
        type(form, R.id.txt_new_regs_tot_infected, "2");
        click(form, R.id.rdo_new_regs_covid_yellow);
        click(form, R.id.btn_new_regs_submit);
        yes();

        // The seeded row is serial 1, so the new one is 2. The chosen Hindi label is stored as
        // "Cadres Member", and the codes 1 and 112 come from places.
        assertEquals("Sita Devi__Cadres Member__1__Patna__Bihta__Kanpa__112__Female__Yellow__" + dev_id, row("select member_name,mem_type,"
                + "dist_code,dist_name,block_name,vill_nm,vill_code,gender,current_covid_status,device_id from New_Regs_covid_member where sl=2"));
        assertTrue(message().contains("आपका पंजीयन संख्या '2' है"));
        yes();
        // Once the confirmation is accepted, the doctor screen gets the registration number and
        // the stored member type as extras.
        Intent doctors = shadowOf(form).getNextStartedActivity();
        assertEquals("2", doctors.getStringExtra("regs_no"));
        assertEquals("Cadres Member", doctors.getStringExtra("mem_type"));
    }

    /**
     * Meaningful only when the submit fails a check, because it returns the latest dialog's
     * message whether or not a new one was shown.
     */
    static String submit(new_regs_member form) {
        click(form, R.id.btn_new_regs_submit);
        return message();
    }

    @Test
    public void new_registration_form_checks_each_field() throws Exception {
        places();
        main("insert into M_theme values(1,'Health')");
        new_regs_member form = open(new_regs_member.class);
        // Each submit stops at the first field still missing, so the messages appear in form order
        // as fields are filled one at a time.
        choose(form, R.id.cmb_new_regs_mem_type, "सलाहकार");
        assertEquals("सलाहकार का  विषय चूनें", submit(form));
        choose(form, R.id.cmb_new_regs_theme_nm, "Others");
        assertEquals("सलाहकार का अन्य  विषय चूनें", submit(form));
        type(form, R.id.txt_new_regs_other_theme, "Nutrition");
        assertEquals("जिला का नाम चूनें", submit(form));

        // Changing the member type keeps the earlier picks. This type, with only a district
        // chosen, is stopped at the block.
        choose(form, R.id.cmb_new_regs_mem_type, "आउटसोर्स कर्मचारी");
        choose(form, R.id.cmb_new_regs_dist, "Patna");
        assertEquals("प्रखंड का नाम चूनें", submit(form));
        choose(form, R.id.cmb_new_regs_mem_type, "सामुदायिक संवर्ग (कैडर)");
        choose(form, R.id.cmb_new_regs_dist, "Gaya");
        choose(form, R.id.cmb_new_regs_block, "Belaganj");
        // Belaganj has one village in places, yet the spinner holds two items.
        assertEquals(2, ((Spinner) form.findViewById(R.id.cmb_new_regs_vill)).getCount());
        assertEquals("गाँव का नाम चूनें", submit(form));

        choose(form, R.id.cmb_new_regs_mem_type, "जीविका कर्मी");
        // With SPMU chosen in the district list, the form asks for a staff id next.
        choose(form, R.id.cmb_new_regs_dist, "SPMU");
        assertEquals("स्टाफ आई.डी लिखें", submit(form));
        type(form, R.id.txt_new_regs_mem_id, "E100");
        assertEquals("संक्रमित व्यक्ति का नाम लिखें", submit(form));
        type(form, R.id.txt_new_regs_mem_nm, "Sita");
        assertEquals("पिता/पति का नाम लिखें", submit(form));
        type(form, R.id.txt_new_regs_hus_nm, "Ram");
        assertEquals("लिंग चूनें", submit(form));
        click(form, R.id.rdo_new_regs_male);
        type(form, R.id.txt_new_regs_mob, "98765");
        assertEquals("अपना 10 दिजिट का सही मोबाइल नंबर लिखें", submit(form));
        type(form, R.id.txt_new_regs_mob, "9876543210");
        assertEquals("कुल संक्रमित सदस्यों की संख्या लिखें", submit(form));
        // Eleven digits is more than an int holds. The form still accepts the value and asks for
        // confirmation, but the save then shows a message quoting the number and writes no row.
        type(form, R.id.txt_new_regs_tot_infected, "99999999999");
        click(form, R.id.btn_new_regs_submit);
        yes();
        assertTrue(message().contains("99999999999"));
        assertEquals("0", row("select count(*) from New_Regs_covid_member"));

        // With the theme table empty, the theme list still offers "Others", and choosing it shows
        // the other-theme box.
        main("delete from M_theme");
        new_regs_member no_themes = open(new_regs_member.class);
        choose(no_themes, R.id.cmb_new_regs_mem_type, "सलाहकार");
        choose(no_themes, R.id.cmb_new_regs_theme_nm, "Others");
        assertTrue(no_themes.findViewById(R.id.lin_new_regs_other_theme).isShown());
    }

    @Test
    public void your_entries_lists_this_devices_registrations() throws Exception {
        // Two of the three registrations belong to this device, so only those two are listed.
        registration("11111", "Asha", dev_id);
        registration("22222", "Rita", "other-device");
        registration("33333", "Mira", dev_id);
        home_page home = open(home_page.class);
        click(home, R.id.btn_home_page_show_your_entry);
        show_your_entries entries = next(home, show_your_entries.class);

        assertEquals(2, ((ListView) entries.findViewById(R.id.lst_show_your_entries_lv1)).getAdapter().getCount());
        // Position 1 holds serial 3, after serial 1. The other device's serial 2 is left out.
        View second = list_row(entries, R.id.lst_show_your_entries_lv1, 1);
        assertEquals("3", text(second, R.id.lbl_template_show_your_entries_regs_id));
        assertEquals("Mira", text(second, R.id.lbl_template_show_your_entries_nm));
        assertEquals("Husband of Mira", text(second, R.id.lbl_template_show_your_entries_hus_nm));
        assertEquals("9876533333", text(second, R.id.lbl_template_show_your_entries_mob));
    }

    /**
     * Goes home, taps doctor consult, enters the registration number and opens the doctor list for
     * it.
     */
    static show_doctor_details doctors_for(String regs_no) throws Exception {
        home_page home = open(home_page.class);
        click(home, R.id.btn_home_page_dr_consult);
        get_regs_for_contact_dr ask = next(home, get_regs_for_contact_dr.class);
        type(ask, R.id.txt_get_regs_regs_no, regs_no);
        click(ask, R.id.btn_get_regs_contact_dr);
        return next(ask, show_doctor_details.class);
    }

    /**
     * Taps the mobile number on the row at position and accepts the confirmation.
     */
    static void call(show_doctor_details doctors, int position) {
        list_row(doctors, R.id.lst_show_doctor_list_lv1, position).findViewById(R.id.lbl_template_show_dr_list_mob).performClick();
        yes();
    }

    @Test
    public void doctor_consult_records_the_doctor_and_dials() throws Exception {
        registration("11111", "Asha", dev_id);
        main("insert into Doctor_List values(1,'Dr. Kumar','9000000001'),(2,'Dr. Singh','9000000002')");
        // CALL_PHONE is granted, so the screen places the call rather than asking for permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        show_doctor_details doctors = doctors_for("1");
        assertEquals("Dr. Singh", text(list_row(doctors, R.id.lst_show_doctor_list_lv1, 1), R.id.lbl_template_show_dr_list_name));

        call(doctors, 1);
        // The registration keeps the mobile and name of the doctor who was called.
        assertEquals("9000000002__Dr. Singh", row("select contact_with_dr_mob,dr_name from New_Regs_covid_member where sl=1"));
        Intent dial = shadowOf(doctors).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:9000000002", dial.getDataString());

        // Calling the same doctor again is allowed and dials the same number.
        call(doctors, 1);
        assertEquals("tel:9000000002", shadowOf(doctors).getNextStartedActivity().getDataString());
    }

    @Test
    public void doctor_consult_refuses_an_unknown_number_and_a_second_doctor() throws Exception {
        home_page home = open(home_page.class);
        click(home, R.id.btn_home_page_dr_consult);
        get_regs_for_contact_dr ask = next(home, get_regs_for_contact_dr.class);
        // An empty value, an unknown number and a non-numeric value all give the same message.
        for (String wrong : new String[]{"", "7", "abc"}) {
            type(ask, R.id.txt_get_regs_regs_no, wrong);
            click(ask, R.id.btn_get_regs_contact_dr);
            assertEquals("पंजीयन संख्या सही नहीं है, दुबारा लिखें ।", message());
        }

        registration("11111", "Asha", dev_id);
        main("update New_Regs_covid_member set contact_with_dr_mob='9000000001', dr_name='Dr. Kumar'");
        main("insert into Doctor_List values(1,'Dr. Kumar','9000000001'),(2,'Dr. Singh','9000000002')");
        show_doctor_details doctors = doctors_for("1");
        // The registration is already tied to the first doctor, so calling the second is refused.
        // Nothing starts and the stored doctor stays.
        call(doctors, 1);
        assertEquals("आप पिछले बार Dr. Kumar से सम्पर्क किये थे अत: आप Dr. Kumar से ही सम्पर्क कर सकते हैं ।", message());
        assertEquals(null, shadowOf(doctors).getNextStartedActivity());
        assertEquals("9000000001__Dr. Kumar", row("select contact_with_dr_mob,dr_name from New_Regs_covid_member"));

        call(doctors, 0); // the right doctor, but the phone may not call yet: it asks, and does not dial
        // Robolectric shows the permission request as a started intent, and no dial intent follows
        // it.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(doctors).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(doctors).getNextStartedActivity().getAction());
        assertEquals(null, shadowOf(doctors).getNextStartedActivity());
    }
}
