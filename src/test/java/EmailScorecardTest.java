/*
 * Sets up a local mail service, points the JVM's HTTP proxy at its port, starts the emulator and
 * saves one 18-hole round for two players, with the profile holding the sender address. The screen
 * tests reach Email Scorecard from the game menu by key presses, then check the shared dialog's
 * text, which screen is left on top and the mail files the service writes to the outbox. The last
 * two tests call HttpRequest and the sender's onResponse directly. All tests share the one round,
 * the outbox and the static latches in Reply, so sending tests count the outbox files before they
 * send.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.TextField;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.device.ui.CommandUI;

/**
 * Email Scorecard from the game menu, against the mail stand-in (stubs/MailServiceStub) that the
 * program reaches through the JVM's HTTP proxy setting.
 */
public class EmailScorecardTest {
    private static MailServiceStub mail;
    private static File outbox;

    @BeforeClass
    public static void start() throws Exception {
        outbox = Files.createTempDirectory("outbox").toFile();
        // The test never fixes a port; it reads it back with getPort, and the proxy port setting
        // follows it.
        mail = new MailServiceStub(0, outbox);
        // The program's HTTP requests reach the service only through these proxy settings. The
        // stopped-service test points them elsewhere for a while and puts them back.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(mail.getPort()));
        Emulator.start("iGolfScorer");
        Emulator.waitFor(MainMenu.class);
        GolfDataStoreTest.start();

        GolfDataStore store = GolfDataStore.getInstance();
        // Profile field 4 is the address that each mail's From header must show.
        store.getProfile().getField(4).setValue("ann@example.org");
        ScoreCard round = store.newRound();
        round.setCourse(GolfDataStoreTest.saveCourse("Mail Links"));
        // Handicaps are stored in tenths: 123 is shown as 12.3 (playing 12) and 54 as 5.4 (playing
        // 5).
        round.addPlayer("Ann", "AN", 123, 0, 9999);
        round.addPlayer("Bob", "BB", 54, 0, 4711);
        // Ann: 18 × 5 = 90 strokes and 18 × 2 = 36 in value column 1. Bob: 3 + 17 × 4 = 71 and 18.
        // Par is 5 + 17 × 4 = 73, so the mails show +17 and -2 against par.
        for (int hole = 0; hole < 18; hole++) {
            round.getPlayer(0).setStrokes(hole, 5);
            round.getPlayer(0).setValueAt(1, hole, 2);
            round.getPlayer(1).setStrokes(hole, hole == 0 ? 3 : 4);
            round.getPlayer(1).setValueAt(1, hole, 1);
        }
        store.saveRound(round);
    }

    @AfterClass
    public static void stop() {
        mail.stop();
    }

    /** Opens Email Scorecard from the game menu, with the recipients the screen loads itself. */
    private static void openRecipients() throws Exception {
        // Removing recipients from index 0 until none are left lets the screen load its own list
        // again, so a recipient that another test added does not carry over.
        ScoreCard round = GolfDataStore.getInstance().getRound();
        while (round.recipientCount > 0) {
            round.removeRecipient(0);
        }
        // With the game menu on top, key 4 then Fire opens Email Scorecard, and the assertion
        // checks that the recipients screen was pushed.
        ScreenNavigator.getInstance().push(ProfileCardScreens.getInstance().getGameMenuScreen());
        Emulator.key(Canvas.KEY_NUM4);
        Emulator.key(MenuCanvas.KEY_FIRE);
        assertSame(ProfileCardScreens.getInstance().getRecipientsScreen(), ScreenNavigator.getInstance().peekTop());
    }

    /** Edits the selected recipient row through its form and Ok. */
    private static void editRecipient(String text) throws Exception {
        // Fire opens a high-level Form for the selected row. It is not a MenuCanvas, so Ok is run
        // through microemu's DisplayAccess as the first command of the current UI, and the sleep
        // lets the form close.
        Emulator.key(MenuCanvas.KEY_FIRE);
        TextField field = (TextField) ((javax.microedition.lcdui.Form) Emulator.current()).get(0);
        field.setString(text);
        DisplayAccess display = MIDletBridge.getMIDletAccess(iGolfScorer.instance).getDisplayAccess();
        CommandUI ok = (CommandUI) display.getCurrentUI().getCommandsUI().firstElement();
        display.commandAction(ok.getCommand(), display.getCurrent());
        Thread.sleep(100);
    }

    private static void send() throws Exception {
        // The left soft key opens the command menu, and key 1 picks the command that these tests
        // expect to send.
        Emulator.key(MenuCanvas.KEY_LEFT_SOFT);
        Emulator.key(Canvas.KEY_NUM1);
    }

    /** Waits up to five seconds for the shared dialog to show the given text, then closes it. */
    private static String dialog(String expected) throws Exception {
        // Polls every 50 ms, at most 100 times. If the text never matches, it returns the last
        // text seen, so the caller's assertEquals shows what did appear.
        String text = null;
        for (int i = 0; i < 100 && !expected.equals(text); i++) {
            Thread.sleep(50);
            text = Emulator.dialogText();
        }
        Emulator.key(MenuCanvas.KEY_RIGHT_SOFT);
        return text;
    }

    @Test
    public void sendMailsEachRecipientTheRoundAndReturnsToTheGameMenu() throws Exception {
        openRecipients();
        // Row 2 gets the second address. The screen's own first recipient plus this one should
        // give two mails.
        Emulator.key(Canvas.KEY_NUM2);
        editRecipient("bob@example.org");
        // The outbox is shared by the tests, so the new mails are counted against this number.
        int before = outbox.list().length;
        send();
        assertEquals("The email was sent successfully!", dialog("The email was sent successfully!"));
        assertSame(ProfileCardScreens.getInstance().getGameMenuScreen(), ScreenNavigator.getInstance().peekTop());

        File[] mails = outbox.listFiles();
        assertEquals(before + 2, mails.length);
        String all = "";
        for (File file : mails) {
            String text = new String(Files.readAllBytes(file.toPath()), "UTF-8");
            assertTrue(text, text.startsWith("From: ann@example.org\nTo: "));
            assertTrue(text, text.contains("Course: Mail Links"));
            assertTrue(text, text.contains("Ann, handicap 12.3 (playing 12), tee White"));
            // The hole 1 row: hole 1, par 5, 5 strokes, value 2.
            assertTrue(text, text.contains("   1    5        5      2\n"));
            assertTrue(text, text.contains("Total  73       90     36   +17 against par"));
            assertTrue(text, text.contains("Bob, handicap 5.4 (playing 5), tee White"));
            assertTrue(text, text.contains("Total  73       71     18   -2 against par"));
            all += text;
        }
        // Each recipient gets a separate mail, so each address appears in one of the To headers.
        assertTrue(all.contains("To: ann@example.org\n") && all.contains("To: bob@example.org\n"));
    }

    @Test
    public void aRecipientThatIsNoAddressIsRefusedAndTheScreenStays() throws Exception {
        openRecipients();
        // Row 1 is given text without an address form. The error names recipient 1, the recipients
        // screen stays and no file is written.
        Emulator.key(Canvas.KEY_NUM1);
        editRecipient("ann at home");
        int before = outbox.list().length;
        send();
        assertEquals("Recipient 1 is not an e-mail address.", dialog("Recipient 1 is not an e-mail address."));
        assertSame(ProfileCardScreens.getInstance().getRecipientsScreen(), ScreenNavigator.getInstance().peekTop());
        assertEquals(before, outbox.list().length);
    }

    @Test
    public void aStoppedServiceGivesTheConnectionFailureMessage() throws Exception {
        // A second service is started only to get a port, then stopped, so nothing listens at the
        // port the proxy now names. The finally block points the proxy back at the shared service.
        MailServiceStub stopped = new MailServiceStub(0, outbox);
        System.setProperty("http.proxyPort", String.valueOf(stopped.getPort()));
        stopped.stop();
        try {
            openRecipients();
            send();
            String failure = "The requested operation could not be completed due to inadequate signal strength."
                    + "  Please retry when the signal is stronger.";
            assertEquals(failure, dialog(failure));
            assertSame(ProfileCardScreens.getInstance().getRecipientsScreen(), ScreenNavigator.getInstance().peekTop());
        } finally {
            System.setProperty("http.proxyPort", String.valueOf(mail.getPort()));
        }
    }

    /** Keeps the reply its request hands it; the first waits in its callback until the second's has come. */
    private static class Reply implements ResponseHandler {
        /**
         * The latches are static and count down once, so Reply supports one pair of requests per
         * JVM. The first callback signals that it has started, then waits up to 10 s for the
         * second reply to be stored.
         */
        static final CountDownLatch firstIn = new CountDownLatch(1), secondDone = new CountDownLatch(1);
        final boolean first;
        String text;

        Reply(boolean first) {
            this.first = first;
        }

        public boolean onResponse(ByteArrayOutputStream stream) {
            try {
                if (first) {
                    firstIn.countDown();
                    secondDone.await(10, TimeUnit.SECONDS);
                }
            } catch (InterruptedException e) {
            }
            text = stream.toString();
            // The first reply's callback goes on only once this has run for the second reply.
            secondDone.countDown();
            return true;
        }

        /**
         * An error word is stored in place of a reply, so the assertion shows it.
         */
        public boolean onError(String word) {
            text = word;
            return true;
        }
    }

    @Test
    public void requestsRunningAtOnceEachGetTheirOwnReply() throws Exception {
        ScoreCard round = GolfDataStore.getInstance().getRound();
        round.addRecipient("ann@example.org");
        String url = "http://app.example/email_scorecard.asp", scorecard = round.buildRecipientReport().toString();
        Reply first = new Reply(true), second = new Reply(false);
        // The first request carries a full recipient report. The second request carries only
        // "payload=", which the service answers with an error.
        new HttpRequest().execute(url, null, scorecard.getBytes(), first, true, true);
        // The second request starts only after the first reply is held inside its callback, so
        // both requests are in progress at once.
        assertTrue(Reply.firstIn.await(10, TimeUnit.SECONDS));
        new HttpRequest().execute(url, null, "payload=".getBytes(), second, true, true);
        for (int i = 0; i < 100 && first.text == null; i++) {
            Thread.sleep(50);
        }
        // Each handler must hold its own reply even though the two requests overlapped.
        assertEquals("OK|", first.text);
        assertEquals("ERROR|1|The scorecard could not be read.|", second.text);
    }

    @Test
    public void repliesAreReadAsSuccessErrorMessageOrInvalid() throws Exception {
        EmailScorecardSender sender = EmailScorecardSender.getInstance();
        sender.state = 3;
        ScreenNavigator.getInstance().saveCurrent();
        // The reply forms: "OK|" means success; "ERROR|code|message|" shows the message; an ERROR
        // without a message gives the generic text; anything else is invalid.
        String[][] replies = {
            {"OK|", "The email was sent successfully!"},
            {"ERROR|7|Mailbox full|", "Mailbox full"},
            {"ERROR|12", "Unrecognized Error"},
            {"HELLO", "Invalid response from server!"}};
        for (String[] reply : replies) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            body.write(reply[0].getBytes("UTF-8"));
            sender.onResponse(body);
            assertEquals(reply[0], reply[1], dialog(reply[1]));
        }
    }
}
