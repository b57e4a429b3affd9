package com.example.jeevikacaresapp;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

// jobs 1 to 5: start, registration limit, new registration, your entries, doctor consult
public class home_jobs_test extends app_test {

    @Test
    public void start_shows_version_and_records_the_device() throws Exception {
        home_page home = open(home_page.class);
        assertEquals("App Version : " + Utility.ver, text(home, R.id.lbl_home_page_ver));
        assertEquals("1", row("select count(*) from device_details where dev_id=?", dev_id));
    }
}
