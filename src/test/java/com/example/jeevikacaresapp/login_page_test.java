/*
 * Tests login and the screens behind it, against seeded rows. user seeds a login_table row whose
 * password is "pw-" plus the id. logged_in goes from the home page menu to the login page, signs
 * in and returns the after-login screen. member_type, pick and fill_status_form walk the
 * data-entry path: from the member-type choice, through a search list, into a status form. Checks
 * read both what the screens show and the rows they write.
 */
package com.example.jeevikacaresapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

// login and the logged-in screens
public class login_page_test extends app_test {

    static void user(String user_id, String level, int active) throws Exception {
        // The fixed values become the user's district code, district name, block code and block
        // name, as login_fills_user_info checks. active sits between the code and the name, and 0
        // marks the account inactive.
        main("insert into login_table values(?,?,?,'1',?,'Patna','11','Bihta')", user_id, "pw-" + user_id, level, active);
    }

    static login_page login_page() {
        home_page home = open(home_page.class);
        // The login page is reached through the home page's options menu.
        shadowOf(home).clickMenuItem(R.id.menu_main_login);
        return next(home, login_page.class);
    }

    static void login(login_page login, String user_id, String password) {
        type(login, R.id.txt_login_page_user_id, user_id);
        type(login, R.id.txt_login_page_pwd, password);
        click(login, R.id.btn_login_page_submit);
    }

    static after_login_page logged_in(String level) throws Exception {
        // The user id is "u" plus the level, so logging in at several levels in one test seeds a
        // separate user for each.
        user("u" + level, level, 1);
        login_page login = login_page();
        login(login, "u" + level, "pw-u" + level);
        return next(login, after_login_page.class);
    }

    // after_login_page -> selection_member_type -> the screen of that choice
    static <T extends Activity> T member_type(int choice, Class<T> screen) throws Exception {
        // Data entry is reached as a block-level user, level "3".
        after_login_page after = logged_in("3");
        click(after, R.id.btn_after_login_page_covid_data_entry);
        selection_member_type select = next(after, selection_member_type.class);
        click(select, choice);
        click(select, R.id.btn_selection_member_type_next);
        return next(select, screen);
    }

    // the first row of a search list, tapped on its id and confirmed: the screen it opens
    static <T extends Activity> T pick(Activity search, String list, String id_view, Class<T> screen) {
        // Only the first row is tapped. Ids are found by name, so one helper serves every search
        // list.
        list_row(search, id(search, list), 0).findViewById(id(search, id_view)).performClick();
        yes();
        return next(search, screen);
    }

    // each check of a status form in turn, filling the field that it asks for
    static void fill_status_form(Activity form, String p) {
        // messages[i] is the check that fails on the i-th submit, and fills[i] fills just that
        // field, so each round moves the form one check further. A 13-digit adhar number still
        // fails, hence the same message twice, and the 12-digit one passes. Picker month 4 is May,
        // as the saved date shows.
        String[] messages = {"Must Select the Gender.", "Must input valid Mobile number .", "Must input valid adhar number .",
                "Must input valid adhar number .", "Other Relation must be input.", "Date must be select.", "Covid Status Must be select."};
        Runnable[] fills = {() -> click(form, id(form, "rdo_" + p + "_female")), () -> type(form, id(form, "txt_" + p + "_mob"), "9876543210"),
                () -> type(form, id(form, "txt_" + p + "_adhar"), "1234567890123"), () -> type(form, id(form, "txt_" + p + "_adhar"), "123456789012"),
                () -> type(form, id(form, "txt_" + p + "_other_relation"), "Aunt"), () -> pick_date(form, id(form, "lbl_" + p + "_date"), 2021, 4, 12),
                () -> click(form, id(form, "rdo_" + p + "_covid_red"))};
        // Choosing the "Others" relation shows the other-relation box, which the fifth check
        // needs.
        choose(form, id(form, "cmb_" + p + "_relation"), "Others");
        assertTrue(form.findViewById(R.id.lin_get_covid_status_other_relation).isShown());
        for (int i = 0; i < messages.length; i++) {
            click(form, id(form, "btn_" + p + "_submit"));
            assertEquals(messages[i], message());
            fills[i].run();
        }
        // The final submit passes every check and asks for confirmation, which yes accepts.
        click(form, id(form, "btn_" + p + "_submit"));
        yes();
    }

    @Test
    public void login_fills_user_info_and_opens_after_login() throws Exception {
        after_login_page after = logged_in("3");
        // Login copies the user's row into user_info's static fields, with level "3" named "Block
        // Level User".
        assertEquals("u3__Block Level User__1__Patna__11__Bihta", user_info.user_id + "__" + user_info.utype + "__"
                + user_info.dist_code + "__" + user_info.dist_nm + "__" + user_info.block_code + "__" + user_info.block_nm);
        assertEquals("u3", text(after, R.id.lbl_after_login_page_user_id));
    }

    @Test
    public void login_refuses_empty_wrong_and_inactive_users_and_asks_before_closing() throws Exception {
        user("old", "2", 0);
        login_page login = login_page();
        // An empty password is refused with a toast, while a wrong password and an inactive
        // account get dialogs. None of the three opens a screen.
        login(login, "old", "");
        assertEquals("Invalid user id or password.", ShadowToast.getTextOfLatestToast());
        login(login, "old", "wrong");
        assertEquals("Invalid User ID or Password.", message());
        login(login, "old", "pw-old");
        assertEquals("User is not active, Please contact super admin.", message());
        assertEquals(null, shadowOf(login).getNextStartedActivity());

        // Back on the login page asks before closing, and accepting finishes the activity.
        login.onBackPressed();
        assertEquals("Are you sure? Want to Close the Application", message());
        yes();
        assertTrue(login.isFinishing());
    }

    @Test
    public void after_login_shows_what_the_level_allows_and_logs_out() throws Exception {
        // One device row is seeded and opening the home page writes this device's row, so the
        // admin counts later read 2 in all and 1 active.
        main("insert into device_details(dev_id,last_update) values('d-old','2020-01-01')");
        // Each entry gives a level, the type label shown for it and the sections that appear:
        // "dist" for the district section, "block" for the block section and "counts" for the user
        // counts.
        String[][] shown = {{"3", "Block Level User", "dist block"}, {"2", "District Level User", "dist"}, {"1", "State Level User", ""}, {"100", "Admin Level User", "counts"}};
        after_login_page after = null;
        for (String[] level : shown) {
            // Each pass opens a fresh home page and logs in as a new user, so after the loop,
            // after holds the admin's screen.
            after = logged_in(level[0]);
            assertEquals(level[1], text(after, R.id.lbl_after_login_page_user_type));
            assertEquals(level[2].contains("dist"), after.findViewById(R.id.lin_after_login_page_dist).isShown());
            assertEquals(level[2].contains("block"), after.findViewById(R.id.lin_after_login_page_block).isShown());
            assertEquals(level[2].contains("counts"), after.findViewById(R.id.lin_after_login_page_user_cnt_info).isShown());
        }
        after_login_page admin = after;
        assertEquals("2", text(admin, R.id.lbl_after_login_page_tot_user));
        assertEquals("1", text(admin, R.id.lbl_after_login_page_tot_active_user));

        click(admin, R.id.btn_after_login_page_covid_status_entry);
        next(admin, srch_member_for_status_entry.class);
        // Back on the after-login screen asks to log out. Accepting finishes it and starts the
        // login page.
        admin.onBackPressed();
        assertEquals("Are you sure? Want to Logout From Application", message());
        yes();
        assertTrue(admin.isFinishing());
        next(admin, login_page.class);
    }

    @Test
    public void member_type_opens_the_chosen_screen() throws Exception {
        after_login_page after = logged_in("3");
        click(after, R.id.btn_after_login_page_covid_data_entry);
        selection_member_type select = next(after, selection_member_type.class);
        // Next with no choice gives a message.
        click(select, R.id.btn_selection_member_type_next);
        assertEquals("Select Member Type.", message());
        int[] choices = {R.id.rdo_selection_member_type_brlps, R.id.rdo_selection_member_type_cadres,
                R.id.rdo_selection_member_type_cbo_member, R.id.rdo_selection_member_type_new_member_regs};
        Class<?>[] screens = {search_brlps_staff.class, search_cadres_member.class, search_cbo_member.class, new_regs_member.class};
        for (int i = 0; i < choices.length; i++) {
            click(select, choices[i]);
            click(select, R.id.btn_selection_member_type_next);
            // The started intents are checked without building the screens. Each is taken in turn,
            // so the next round sees only its own.
            assertEquals(screens[i].getName(), shadowOf(select).getNextStartedActivity().getComponent().getClassName());
        }
    }

    static search_brlps_staff staff_search() throws Exception {
        // E2 is inactive and E3 belongs to another district, so the search lists only E1 for the
        // level-3 user's district.
        main("insert into BRLPS_EMP_DETAILS values('E1','Kumar Gaurav','Bihta','BPM','Active','Patna'),"
                + "('E2','Kumari Devi','Danapur','CC','Inactive','Patna'),('E3','Ravi Kumar','Belaganj','AC','Active','Gaya')");
        search_brlps_staff search = member_type(R.id.rdo_selection_member_type_brlps, search_brlps_staff.class);
        type(search, R.id.txt_search_brlps_staff_emp_id, "Kum");
        return search;
    }

    @Test
    public void staff_search_lists_active_staff_of_the_district() throws Exception {
        search_brlps_staff search = staff_search();
        assertEquals(1, ((ListView) search.findViewById(R.id.lst_search_brlps_staff_lv1)).getAdapter().getCount());
        get_covid_status form = pick(search, "lst_search_brlps_staff_lv1", "lbl_template_search_brlps_staff_emp_id", get_covid_status.class);
        // The form shows the picked staff member's id, name, block and designation, with the
        // member type "BRLPS Staff".
        assertEquals("E1__Kumar Gaurav__Bihta__BPM__BRLPS Staff", text(form, R.id.lbl_get_covid_status_emp_id) + "__" + text(form, R.id.lbl_get_covid_status_emp_nm)
                + "__" + text(form, R.id.lbl_get_covid_status_block_nm) + "__" + text(form, R.id.lbl_get_covid_status_desg_nm) + "__" + text(form, R.id.lbl_get_covid_status_mem_type));
    }

    @Test
    public void staff_status_form_checks_each_field_and_saves() throws Exception {
        get_covid_status form = pick(staff_search(), "lst_search_brlps_staff_lv1", "lbl_template_search_brlps_staff_emp_id", get_covid_status.class);
        fill_status_form(form, "get_covid_status");
        assertEquals("Successfully Submitted.", message());
        // The saved master row takes its fields from the staff row, the form and the logged-in
        // user u3. The date is stored as day, month abbreviation and year.
        assertEquals("E1__Kumar Gaurav__BRLPS Staff__Patna__Bihta__BPM__Female__9876543210__123456789012__Others__Aunt__12/May/2021__Red__u3",
                row("select member_id,member_name,mem_type,dist_name,block_name,desg_name,gender,mobile,adhar_no,relation,other_relation,"
                        + "current_covid_status_date,current_covid_status,entry_by from M_covid_member"));
        // A status history row is written as well, linked to the master row by ID.
        assertEquals("E1__12/May/2021__Red", row("select s.member_id,s.covid_status_date,s.covid_status from member_covid_status s join M_covid_member m on m.ID=s.ID"));
        // Accepting the success message closes the form.
        yes();
        assertTrue(form.isFinishing());
    }

    @Test
    public void cadres_screen_says_work_in_progress() throws Exception {
        // Opening the cadres screen only shows a message.
        member_type(R.id.rdo_selection_member_type_cadres, search_cadres_member.class);
        assertEquals("Work in Progress...", message());
    }

    static search_cbo_member cbo_search() throws Exception {
        // The user's district code is '1'. Its two blocks plus one more entry give the block
        // spinner the three items checked below.
        cbo("insert into m_block values(11,'Bihta',1),(12,'Danapur',1),(21,'Belaganj',2)");
        cbo("insert into m_village values(111,'Amhara',11),(112,'Kanpa',11)");
        cbo("insert into M_CBO values(501,'Laxmi SHG','2019-05-01')");
        // M2 shares M1's village but has 5 in the last MP_CBO_MEMBER column, and M3 lives in
        // village 111. Only M1 ends up in the list.
        cbo("insert into M_CBO_Member values('M1','Sita Devi','Ram',112),('M2','Sita Kumari','Shyam',112),('M3','Sita Rani','Mohan',111)");
        cbo("insert into MP_CBO_MEMBER values(501,'M1',12),(501,'M2',5),(501,'M3',12)");
        search_cbo_member search = member_type(R.id.rdo_selection_member_type_cbo_member, search_cbo_member.class);
        assertEquals("Patna", text(search, R.id.lbl_search_cbo_member_dist));
        assertEquals(3, ((android.widget.Spinner) search.findViewById(R.id.cmb_search_cbo_member_block)).getCount());
        choose(search, R.id.cmb_search_cbo_member_block, "Bihta");
        type(search, R.id.txt_search_cbo_member_emp_id, "Sit");
        // Typing before a village is chosen gives this message instead of a search.
        assertEquals("Select Block and Village First.", message());
        choose(search, R.id.cmb_search_cbo_member_vill, "Kanpa");
        type(search, R.id.txt_search_cbo_member_emp_id, "Sita");
        return search;
    }

    @Test
    public void cbo_search_lists_the_villages_shg_members() throws Exception {
        search_cbo_member search = cbo_search();
        assertEquals(1, ((ListView) search.findViewById(R.id.lst_search_cbo_member_lv1)).getAdapter().getCount());
        View first = list_row(search, R.id.lst_search_cbo_member_lv1, 0);
        // The row shows the SHG's formation date.
        assertEquals("2019-05-01", text(first, R.id.lbl_template_search_cbo_member_formation_date));
        get_covid_status_cbo_member form = pick(search, "lst_search_cbo_member_lv1", "lbl_template_search_cbo_member_id", get_covid_status_cbo_member.class);
        // The form shows the SHG name followed by its formation date in brackets.
        assertEquals("M1__Sita Devi__Ram__Bihta__Kanpa__Laxmi SHG (2019-05-01)", text(form, R.id.lbl_get_covid_status_cbo_member_mem_id) + "__"
                + text(form, R.id.lbl_get_covid_status_cbo_member_mem_nm) + "__" + text(form, R.id.lbl_get_covid_status_cbo_member_hus_nm) + "__"
                + text(form, R.id.lbl_get_covid_status_cbo_member_block_nm) + "__" + text(form, R.id.lbl_get_covid_status_cbo_member_vill_nm) + "__"
                + text(form, R.id.lbl_get_covid_status_cbo_member_shg_nm));
    }

    @Test
    public void cbo_search_takes_a_district_of_one_block_with_one_village() throws Exception {
        // A district with a single block and a single village still lets both be chosen and
        // searched.
        cbo("insert into m_block values(11,'Bihta',1)");
        cbo("insert into m_village values(112,'Kanpa',11)");
        cbo("insert into M_CBO values(501,'Laxmi SHG','2019-05-01')");
        cbo("insert into M_CBO_Member values('M1','Sita Devi','Ram',112)");
        cbo("insert into MP_CBO_MEMBER values(501,'M1',12)");
        search_cbo_member search = member_type(R.id.rdo_selection_member_type_cbo_member, search_cbo_member.class);
        choose(search, R.id.cmb_search_cbo_member_block, "Bihta");
        choose(search, R.id.cmb_search_cbo_member_vill, "Kanpa");
        type(search, R.id.txt_search_cbo_member_emp_id, "Sita");
        assertEquals(1, ((ListView) search.findViewById(R.id.lst_search_cbo_member_lv1)).getAdapter().getCount());
    }

    @Test
    public void cbo_member_status_form_checks_each_field_and_saves() throws Exception {
        get_covid_status_cbo_member form = pick(cbo_search(), "lst_search_cbo_member_lv1", "lbl_template_search_cbo_member_id", get_covid_status_cbo_member.class);
        fill_status_form(form, "get_covid_status_cbo_member");
        assertEquals("Successfully Submitted.", message());
        // A CBO member is saved with the designation "SHG Member", the block and village codes,
        // the SHG id and the bracketed SHG name.
        assertEquals("M1__Sita Devi__CBO Member__SHG Member__11__Bihta__Kanpa__112__501__Laxmi SHG (2019-05-01)__Ram__Red",
                row("select member_id,member_name,mem_type,desg_name,block_code,block_name,vill_nm,vill_code,cbo_id,cbo_name,husband_name,"
                        + "current_covid_status from M_covid_member"));
        assertEquals("M1__Red", row("select member_id,covid_status from member_covid_status"));
    }

    static covid_status_entry status_entry(String previous) throws Exception {
        // Both members match the search text, but the level-2 user sees only the one in its own
        // district. previous sets the first member's last status.
        main("insert into M_covid_member(ID,member_id,member_name,mem_type,dist_name,block_name,desg_name,mobile,adhar_no,relation,"
                + "current_covid_status_date,current_covid_status) values('E1x','E1','Kumar Gaurav','BRLPS Staff','Patna','Bihta','BPM','9876543210',"
                + "'123456789012','Self','12/May/2021',?),('E2x','E2','Kumar Das','BRLPS Staff','Gaya','Belaganj','AC','9876500000','123456789013','Self','12/May/2021','Red')", previous);
        after_login_page after = logged_in("2");
        click(after, R.id.btn_after_login_page_covid_status_entry);
        srch_member_for_status_entry search = next(after, srch_member_for_status_entry.class);
        type(search, R.id.txt_srch_member_for_status_entry_id, "Kumar");
        assertEquals(1, ((ListView) search.findViewById(R.id.lst_srch_member_for_status_entry_lv1)).getAdapter().getCount());
        return pick(search, "lst_srch_member_for_status_entry_lv1", "lbl_template_srch_member_for_status_entry_id", covid_status_entry.class);
    }

    @Test
    public void status_update_shows_the_member_and_saves_the_new_status() throws Exception {
        covid_status_entry entry = status_entry("White");
        // A previous status of "White" is shown as "No Covid".
        assertEquals("E1__Kumar Gaurav__BPM__Self__12/May/2021__No Covid", text(entry, R.id.lbl_covid_status_entry_emp_id) + "__"
                + text(entry, R.id.lbl_covid_status_entry_emp_nm) + "__" + text(entry, R.id.lbl_covid_status_entry_desg_nm) + "__"
                + text(entry, R.id.lbl_covid_status_entry_relation) + "__" + text(entry, R.id.lbl_covid_status_entry_prev_status_date) + "__"
                + text(entry, R.id.lbl_covid_status_entry_prev_status));
        click(entry, R.id.btn_covid_status_entry_submit);
        assertEquals("Date must be select.", message());
        // Month 5 is June in the zero-based picker, as the saved date shows.
        pick_date(entry, R.id.lbl_covid_status_entry_date, 2021, 5, 1);
        click(entry, R.id.btn_covid_status_entry_submit);
        assertEquals("Covid Status Must be select.", message());
        click(entry, R.id.rdo_covid_status_entry_covid_green);
        click(entry, R.id.btn_covid_status_entry_submit);
        yes();

        assertEquals("Successfully Submitted.", message());
        // The new date and status replace those on the master row and also go into a history row
        // signed by u2.
        assertEquals("01/Jun/2021__Green", row("select current_covid_status_date,current_covid_status from M_covid_member where ID='E1x'"));
        assertEquals("E1__01/Jun/2021__Green__u2", row("select member_id,covid_status_date,covid_status,entry_by from member_covid_status where ID='E1x'"));
        yes();
        assertTrue(entry.isFinishing());
    }

    @Test
    public void status_update_shows_the_previous_colour_and_reports_no_success_unless_both_rows_change() throws Exception {
        covid_status_entry entry = status_entry("Red");
        // A previous "Red" status colours its label pure red, rgb(255,0,0).
        assertEquals(Color.rgb(255, 0, 0), ((ColorDrawable) entry.findViewById(R.id.lbl_covid_status_entry_prev_status).getBackground()).getColor());
        // Removing the member after the screen opened leaves the master update no row to change.
        // The save then reports failure, and the form stays open.
        main("delete from M_covid_member where ID='E1x'");
        pick_date(entry, R.id.lbl_covid_status_entry_date, 2021, 5, 1);
        click(entry, R.id.rdo_covid_status_entry_covid_green);
        click(entry, R.id.btn_covid_status_entry_submit);
        yes();
        assertEquals("Not Submitted, Please try again.", message());
        assertTrue(!entry.isFinishing());
    }

    static change_password change_password() throws Exception {
        after_login_page after = logged_in("2");
        click(after, R.id.btn_after_login_page_change_password);
        change_password change = next(after, change_password.class);
        // The screen shows the logged-in user's id.
        assertEquals("u2", text(change, R.id.lbl_change_password_user_id));
        return change;
    }

    @Test
    public void change_password_changes_it_and_leads_to_login() throws Exception {
        change_password change = change_password();
        type(change, R.id.txt_change_password_old_pass, "pw-u2");
        type(change, R.id.txt_change_password_pass1, "new-pass");
        type(change, R.id.txt_change_password_pass2, "new-pass");
        click(change, R.id.btn_change_password_login);
        assertEquals("Successfully Changed Password.", message());
        // The new password is stored as typed, and accepting the message goes to the login page.
        assertEquals("new-pass", row("select password from login_table where user_id='u2'"));
        yes();
        next(change, login_page.class);
    }

    @Test
    public void change_password_checks_each_field_and_the_old_password() throws Exception {
        change_password change = change_password();
        // Each round submits, checks the message and fills the field it asked for. The fifth round
        // fills nothing, because once all four fields are filled, only the old-password check is
        // left to fail.
        String[] messages = {"Must input old password.", "Must input New password.", "Must input Confirm password.",
                "Password and Confirm Password does not matched", "Old Password is Wrong."};
        int[] fields = {R.id.txt_change_password_old_pass, R.id.txt_change_password_pass1, R.id.txt_change_password_pass2, R.id.txt_change_password_pass2};
        // "not-mine" is typed as the old password. So once the new and confirm passwords match,
        // the comparison with the stored one fails.
        String[] values = {"not-mine", "new-pass", "other", "new-pass"};
        for (int i = 0; i < messages.length; i++) {
            click(change, R.id.btn_change_password_login);
            assertEquals(messages[i], message());
            if (i < fields.length) type(change, fields[i], values[i]);
        }
        // The stored password is unchanged after the refusal.
        assertEquals("pw-u2", row("select password from login_table where user_id='u2'"));
    }
}
