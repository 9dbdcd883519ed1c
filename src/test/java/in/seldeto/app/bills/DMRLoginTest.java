/*
 * Tests the DMR sender screen in two ways. The first walks the screen through its panels with
 * taps, in the order a user would: sender login, create, a wrong OTP, resend, cancel, then back
 * with its exit snackbar and the return to the dashboard. At each step it checks which views are
 * shown. The second calls the CreateSender service directly against the server, with a valid and a
 * refused login.
 */
package in.seldeto.app.bills;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import in.seldeto.app.bills.Services.DMRServices;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class DMRLoginTest extends AppTestSupport {

    @Test
    public void senderScreenStepsThroughItsPanels() {
        // The screen is built without a login; the panel steps need no request to the server.
        DMRLogin dmr = Robolectric.buildActivity(DMRLogin.class).setup().get();
        assertTrue(shown(dmr, R.id.btnSenderLogin));
        assertFalse(shown(dmr, R.id.lay_DMRName));

        click(dmr, R.id.btnSenderLogin);
        assertFalse(shown(dmr, R.id.btnSenderLogin));
        assertTrue(shown(dmr, R.id.lay_DMRName));
        assertTrue(shown(dmr, R.id.lay_CreateDMRAction));

        click(dmr, R.id.btnCreateSender);
        assertFalse(shown(dmr, R.id.txtSenderID));
        assertTrue(shown(dmr, R.id.OTPDMRLay));

        type(dmr, R.id.txtDMROTP, "1234");
        click(dmr, R.id.btnDMROTP);
        // An OTP the server didn't send is rejected on screen, and the resend option appears.
        assertEquals("Invalid OTP", text(dmr, R.id.tv_DMROTP));
        assertTrue(shown(dmr, R.id.lay_ResendDMROTP));
        click(dmr, R.id.btnResendDMROTP);
        assertEquals("OTP has been sent", ShadowToast.getTextOfLatestToast());
        // Resending also clears the OTP typed so far.
        assertEquals("", text(dmr, R.id.txtDMROTP));

        click(dmr, R.id.btnOTPCancel);
        assertTrue(shown(dmr, R.id.txtSenderID));
        assertTrue(shown(dmr, R.id.btnSenderLogin));
        assertFalse(shown(dmr, R.id.OTPDMRLay));
        assertFalse(shown(dmr, R.id.lay_ResendDMROTP));
        click(dmr, R.id.btnSenderLogin);
        assertTrue(shown(dmr, R.id.txtSenderName));

        dmr.onBackPressed();
        assertEquals("Exit from DMR?", snackbar(dmr));
        click(dmr, R.id.btnSenderBack);
        assertEquals(DashboardActivity.class.getName(), shadowOf(dmr).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void createSenderCallRecordsTheSender() {
        DMRServices services = new DMRServices();
        String[] created = services.new CreateSender().doLoginCreate("9811100000", "Kiran", RETAILER, RETAILER_PW);
        // A created sender returns four parts, and the third must equal the OTP the server last
        // recorded for that mobile; exactly one sender record exists afterwards.
        assertArrayEquals(new String[]{"Sender created", "4", server.lastOtp("9811100000"), "0"}, created);
        assertEquals(1, server.recordCount("sender"));

        String[] refused = services.new CreateSender().doLoginCreate("9811100001", "Kiran", RETAILER, "wrong");
        // With a wrong password, all four parts come back empty.
        assertArrayEquals(new String[]{"", "", "", ""}, refused);
    }
}
