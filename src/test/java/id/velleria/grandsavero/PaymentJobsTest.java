package id.velleria.grandsavero;

import static id.velleria.grandsavero.BookingJobsTest.answered;
import static id.velleria.grandsavero.BookingJobsTest.text;
import static id.velleria.grandsavero.BookingJobsTest.toSummary;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import id.velleria.grandsavero.cores.Navigation;
import id.velleria.grandsavero.cores.Preferences;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Paying for a booked summary (H1, one Room Only for two weekday nights: IDR 2,057,000): on the
 * method's web page, by bank transfer, and the payment status that leads home.
 */
@Config(qualifiers = "h3000dp")
public class PaymentJobsTest extends JobTest {

    @Test
    public void webPaymentEndsInAPaidStatus() throws IOException {
        PaymentWebviewActivity web = webPayment();
        assertEquals("Credit Card", text(web, R.id.customHeader_tv_subtitle));
        StatusPaymentActivity status = next(open(web, "pay"), StatusPaymentActivity.class);
        assertEquals("Reservation completed", text(status, R.id.statusPayment_tv_info));
        assertEquals(View.VISIBLE, status.findViewById(R.id.statusPayment_img_paid).getVisibility());
        assertEquals("Hotel Melati Jakarta", text(status, R.id.summary_txt_hotel_name));
        assertEquals("1,700,000", text(status, R.id.summary_tv_roomSubTotal));
        assertEquals("2,057,000", text(status, R.id.summary_tv_total));
    }

    /**
     * Built with no intent, so neither a method name nor a reservation reaches the screen; it must
     * still create itself and fall back to the plain "Payment" title.
     */
    @Test
    public void theWebPaymentScreenOpensWithNoMethodHandedOn() {
        PaymentWebviewActivity web = Robolectric.buildActivity(PaymentWebviewActivity.class).setup().get();
        assertEquals("Payment", text(web, R.id.customHeader_tv_title));
    }

    @Test
    public void aFailedWebPaymentShowsItUncompleted() throws IOException {
        // The page's "cancel" link must lead to the status screen in its failed form, with the
        // paid stamp removed from the layout.
        StatusPaymentActivity status = next(open(webPayment(), "cancel"), StatusPaymentActivity.class);
        assertEquals("Reservation not completed", text(status, R.id.statusPayment_tv_info));
        assertEquals(View.GONE, status.findViewById(R.id.statusPayment_img_paid).getVisibility());
    }

    @Test
    public void anAtmRedirectShowsTheVirtualAccount() throws IOException {
        // Reached from the card page's "atm" link, so the due date is day-month-year without
        // seconds and the instructions load by URL, unlike the bank-transfer case below.
        ATMConfirmationActivity atm = next(open(webPayment(), "atm"), ATMConfirmationActivity.class);
        assertEquals("8808000000000001", text(atm, R.id.atmconfirmation_tv_vaccount));
        assertEquals("IDR 2,057,000", text(atm, R.id.atmconfirmation_tv_paymenttotal));
        assertTrue(text(atm, R.id.atmconfirmation_tv_paymentduedate).matches("\\d\\d-\\d\\d-\\d{4} \\d\\d:\\d\\d"));
        assertEquals(api.url() + "payment/atm-instructions",
                shadowOf((WebView) atm.findViewById(R.id.atmconfirmation_webview_details)).getLastLoadedUrl());
    }

    @Test
    public void bankTransferGivesAVirtualAccount() {
        SummaryActivity summary = toSummary("H1", "Room Only");
        click(summary, R.id.summary_btn_atm);
        ATMConfirmationActivity atm = next(summary, ATMConfirmationActivity.class);
        answered();
        assertEquals("Hotel Melati Jakarta", text(atm, R.id.atmconfirmation_txt_hotel_name));
        assertEquals("8808000000000001", text(atm, R.id.atmconfirmation_tv_vaccount));
        assertEquals("IDR 2,057,000", text(atm, R.id.atmconfirmation_tv_paymenttotal));
        assertTrue(text(atm, R.id.atmconfirmation_tv_paymentduedate).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertTrue(text(atm, R.id.atmconfirmation_tv_message).contains("8808000000000001"));
        // Here the instructions are handed over as an HTML string, so the last loaded data is read
        // instead of a URL; the virtual account must replace the [virtaccount] placeholder, in
        // bold.
        String instructions = shadowOf((WebView) atm.findViewById(R.id.atmconfirmation_webview_details)).getLastLoadData().data;
        assertTrue(instructions.contains("<b>8808000000000001</b>"));
        assertFalse(instructions.contains("[virtaccount]"));
    }

    @Test
    public void everyExitFromTheStatusGoesHome() throws IOException {
        StatusPaymentActivity status = next(open(webPayment(), "pay"), StatusPaymentActivity.class);
        // Back must not return to the payment or booking screens: it starts MainActivity in a
        // cleared new task and finishes the status screen.
        status.onBackPressed();
        Intent home = shadowOf(status).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
        assertTrue(status.isFinishing());

        // The home button takes the same way out and also sets the navigation object to 1.
        click(status, R.id.statusPayment_btn_home);
        assertEquals(1, Navigation.getNavigationObject());
        // The token is read before MainActivity is created, so the wait below ends only once the
        // stored token has changed; if it never does, waitFor fails after ten seconds.
        String token = Preferences.getToken(RuntimeEnvironment.getApplication());
        next(status, MainActivity.class);
        waitFor(() -> !token.equals(Preferences.getToken(RuntimeEnvironment.getApplication())));
    }

    // ------------------------------------------------------------------ the way there

    /** The summary's card button: the method's page, as the stand-in serves it. */
    private PaymentWebviewActivity webPayment() {
        SummaryActivity summary = toSummary("H1", "Room Only");
        click(summary, R.id.summary_btn_cc);
        PaymentWebviewActivity web = next(summary, PaymentWebviewActivity.class);
        // The URL must be payment/web for a reservation id of RSV plus digits, so the summary must
        // have created a reservation.
        assertTrue(page(web).matches(".*/payment/web\\?rsv_id=RSV\\d+"));
        return web;
    }

    /**
     * The last URL given to loadUrl as Robolectric's shadow records it; the shadow does not fetch
     * it, which is why open() makes the HTTP requests itself.
     */
    private static String page(PaymentWebviewActivity web) {
        return shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    /**
     * Follows the page's link as the WebView would (requesting it, and one redirect), then lets
     * the page finish loading there.
     */
    private static PaymentWebviewActivity open(PaymentWebviewActivity web, String link) throws IOException {
        String html;
        try (InputStream in = new URL(page(web)).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // Needs the id attribute directly before href with exactly this spacing and quoting; a
        // page written otherwise fails the assertion below.
        Matcher m = Pattern.compile("id=\"" + link + "\" href=\"([^\"]+)\"").matcher(html);
        assertTrue(m.find());
        HttpURLConnection c = (HttpURLConnection) new URL(m.group(1)).openConnection();
        // Redirects are off so the 302's Location can be read; only one hop is followed, and a
        // link that answers anything but 302 is loaded as it stands.
        c.setInstanceFollowRedirects(false);
        String url = c.getResponseCode() == 302 ? c.getHeaderField("Location") : m.group(1);
        c.disconnect();
        WebView view = web.findViewById(R.id.webview);
        view.loadUrl(url);
        // Progress 100 on the activity's own chrome client stands in for the page finishing, which
        // is what lets the activity move on to the next screen.
        shadowOf(view).getWebChromeClient().onProgressChanged(view, 100);
        return web;
    }
}
