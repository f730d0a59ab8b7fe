/*
 * Tests sending mail through MailClient to a local SmtpServer, and two parts of the recipient
 * input: a multi-input ComboBoxFieldView and a filtering suggestion adapter. The server starts
 * before each test and stops after it, and the tests read its port back with getPort. The send
 * tests check what the server received: the authenticated user, every address from both recipient
 * lists and the Subject header; a wrong password must end in HandymanException. The view tests
 * build on a plain Robolectric Activity and share the two options from recipients().
 */
package com.velreza.handyman.documents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.velreza.handyman.AppStart;
import com.velreza.handyman.TestApp;
import com.velreza.handyman.standin.SmtpServer;
import com.velreza.handyman.ui.R;
import com.velreza.handyman.ui.adapter.FilterableAdapter;
import com.velreza.handyman.ui.adapter.OptionFilter;
import com.velreza.handyman.ui.adapter.ViewBinder;
import com.velreza.handyman.ui.model.Option;
import com.velreza.handyman.ui.model.form.ComboBoxFieldModel;
import com.velreza.handyman.ui.view.form.ComboBoxFieldView;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.MailClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/** Z1: in-app e-mail through MailClient (javax.mail from the mail dex asset) to an SMTP server. */
@RunWith(RobolectricTestRunner.class)
public class MailJobTest {

    /**
     * Started fresh in setUp and stopped in tearDown, so each test sees only its own messages.
     */
    private SmtpServer smtp;

    @Before
    public void setUp() throws Exception {
        TestApp.reset();
        smtp = new SmtpServer().start(0);
    }

    @After
    public void tearDown() {
        smtp.stop();
    }

    @Test
    public void mailClientSendsTheMessageWithAuthentication() throws Exception {
        // Host, port, user and password go to getInstance; the server records the user that
        // authenticated, checked below.
        MailClient client = MailClient.getInstance("127.0.0.1", smtp.getPort(), "mailer@handyman.test", "mail-pass", false);

        // Two addresses in the first list and one in the second; the server's recipient list must
        // hold all three, so the second list is delivered too.
        client.send("mailer@handyman.test", Arrays.asList("kunde@example.org", "kontor@example.org"), Collections.singletonList("leder@example.org"),
                "Ordrerapport 501", "<html><body>Arbeidet er utført.</body></html>", Collections.<MailClient.Attachment>emptyList());

        // Three recipients still make a single message.
        assertEquals(1, smtp.getMessages().size());
        SmtpServer.Message message = smtp.getMessages().get(0);
        assertEquals("mailer@handyman.test", message.user);
        assertTrue(message.recipients.containsAll(Arrays.asList("kunde@example.org", "kontor@example.org", "leder@example.org")));
        assertEquals("Ordrerapport 501", message.header("Subject"));
    }

    @Test(expected = HandymanException.class)
    public void wrongPasswordIsRefused() throws Exception {
        // The password "feil" is refused by the server, and send must surface that as
        // HandymanException.
        MailClient.getInstance("127.0.0.1", smtp.getPort(), "mailer@handyman.test", "feil", false)
                .send("mailer@handyman.test", Collections.singletonList("kunde@example.org"), null, "x", "y",
                        Collections.<MailClient.Attachment>emptyList());
    }

    /** A recipients field with multi input and no separator attribute shows the address. */
    @Test
    public void multiInputRecipientsFieldWithoutSeparatorShowsTheAddress() {
        Activity compose = Robolectric.buildActivity(Activity.class).setup().get();
        // Built from an attribute set with multiInput alone.
        ComboBoxFieldView<ComboBoxFieldModel> to = new ComboBoxFieldView<>(compose,
                Robolectric.buildAttributeSet().addAttribute(R.attr.multiInput, "true").build());
        // The model's value is the typed address, with the two options as choices.
        to.setFieldModel(new ComboBoxFieldModel("kunde@example.org", recipients()));

        // updateView copies the model into the views; the values text is read only after it.
        to.updateView();

        TextView values = (TextView) to.findViewById(R.id.values);
        assertEquals(View.VISIBLE, values.getVisibility());
        assertEquals("kunde@example.org", values.getText().toString());
    }

    /** A recipient taken out of the suggestions stays out when the typed text filters them again. */
    @Test
    public void removedRecipientSuggestionStaysOutAfterFiltering() throws Exception {
        // The binder does nothing, since the test reads items, not views.
        FilterableAdapter<Option> suggestions = new FilterableAdapter<>(Robolectric.buildActivity(Activity.class).setup().get(),
                new ViewBinder<Option>() {
                    @Override
                    public int getViewLayoutId() {
                        return R.layout.label_view;
                    }

                    @Override
                    public void bindView(View view, Option item, int pos) {
                    }
                }, recipients(), new OptionFilter());
        assertEquals("kunde@example.org", suggestions.removeItem(0).getText());

        AtomicBoolean filtered = new AtomicBoolean();
        // Filtering runs asynchronously: the listener sets the flag, and runUntil waits for it
        // before the count is read.
        suggestions.getFilter().filter("k", count -> filtered.set(true));
        AppStart.runUntil(filtered::get, "the suggestions filtered by \"k\"");

        // Both addresses start with "k", so a count of 1 comes only from the removal holding after
        // the filter.
        assertEquals(1, suggestions.getCount());
        assertEquals("kontor@example.org", suggestions.getItem(0).getText());
    }

    /**
     * A new ArrayList on each call, so a test's changes never reach another test and the list is
     * not the fixed-size one Arrays.asList returns.
     */
    private static List<Option> recipients() {
        return new ArrayList<>(Arrays.asList(new Option(1, "kunde@example.org"), new Option(2, "kontor@example.org")));
    }
}
