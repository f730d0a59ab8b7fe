package com.velreza.handyman.documents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.velreza.handyman.TestApp;
import com.velreza.handyman.standin.SmtpServer;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.MailClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

/** Z1: in-app e-mail through MailClient (javax.mail from the mail dex asset) to an SMTP server. */
@RunWith(RobolectricTestRunner.class)
public class MailJobTest {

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
        MailClient client = MailClient.getInstance("127.0.0.1", smtp.getPort(), "mailer@handyman.test", "mail-pass", false);

        client.send("mailer@handyman.test", Arrays.asList("kunde@example.org", "kontor@example.org"), Collections.singletonList("leder@example.org"),
                "Ordrerapport 501", "<html><body>Arbeidet er utført.</body></html>", Collections.<MailClient.Attachment>emptyList());

        assertEquals(1, smtp.getMessages().size());
        SmtpServer.Message message = smtp.getMessages().get(0);
        assertEquals("mailer@handyman.test", message.user);
        assertTrue(message.recipients.containsAll(Arrays.asList("kunde@example.org", "kontor@example.org", "leder@example.org")));
        assertEquals("Ordrerapport 501", message.header("Subject"));
    }

    @Test(expected = HandymanException.class)
    public void wrongPasswordIsRefused() throws Exception {
        MailClient.getInstance("127.0.0.1", smtp.getPort(), "mailer@handyman.test", "feil", false)
                .send("mailer@handyman.test", Collections.singletonList("kunde@example.org"), null, "x", "y",
                        Collections.<MailClient.Attachment>emptyList());
    }
}
