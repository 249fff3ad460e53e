import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Local stand-in for the mail service behind http://app.example/email_scorecard.asp (Email
 * Scorecard), which cannot be had here. It listens on 127.0.0.1 only and is reached through
 * MicroEmulator's JVM proxy setting (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=port).
 *
 * Start: java -cp target/test-classes MailServiceStub port outbox-folder
 *
 * It reads the POST body "email=sender&amp;password=&amp;payload=..." as sent (not URL-encoded), splits the
 * payload on its markers and writes one mail file per recipient into the outbox. It answers "OK|"
 * when every recipient was written, else "ERROR|code|message|".
 */
public class MailServiceStub implements HttpHandler {

    private final File outbox;
    private final HttpServer server;

    public MailServiceStub(int port, File outbox) throws IOException {
        this.outbox = outbox;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        MailServiceStub stub = new MailServiceStub(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("Mail stand-in on 127.0.0.1:" + stub.getPort() + ", outbox " + args[1]);
    }

    public void handle(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        for (int b; (b = in.read()) != -1; ) {
            body.write(b);
        }
        byte[] reply = answer(new String(body.toByteArray(), "UTF-8")).getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "text/plain");
        exchange.sendResponseHeaders(200, reply.length);
        OutputStream out = exchange.getResponseBody();
        out.write(reply);
        out.close();
    }

    /** Reads one request body, writes the mails and returns the reply. */
    String answer(String body) {
        List<String> mails = new ArrayList<String>();
        List<String> recipients;
        try {
            int password = body.indexOf("&password=");
            int payload = body.indexOf("&payload=");
            if (!body.startsWith("email=") || password < 0 || payload < password) {
                throw new IllegalArgumentException();
            }
            String sender = body.substring("email=".length(), password);
            List<String> tokens = Arrays.asList(body.substring(payload + "&payload=".length()).split("\\|", -1));
            recipients = section(tokens, "START_RECIPENT_DATA", "END_RECIPENT_DATA");
            recipients = recipients.subList(1, recipients.size());
            String scorecard = scorecard(tokens);
            for (int i = 0; i < recipients.size(); i++) {
                if (!recipients.get(i).matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                    return "ERROR|2|Recipient " + (i + 1) + " is not an e-mail address.|";
                }
                mails.add("From: " + sender + "\nTo: " + recipients.get(i) + "\n" + scorecard);
            }
        } catch (RuntimeException e) {
            return "ERROR|1|The scorecard could not be read.|";
        }
        try {
            outbox.mkdirs();
            for (int i = 0; i < mails.size(); i++) {
                String name = System.currentTimeMillis() + "-" + (i + 1) + "-" + recipients.get(i).replaceAll("[^\\w@.-]", "_") + ".eml";
                OutputStream out = new FileOutputStream(new File(outbox, name));
                out.write(mails.get(i).getBytes("UTF-8"));
                out.close();
            }
        } catch (IOException e) {
            return "ERROR|3|The mail could not be written: " + e.getMessage() + "|";
        }
        return "OK|";
    }

    /** The subject and text of the mail: course, date, and each player's holes against par. */
    static String scorecard(List<String> tokens) {
        List<String> game = section(tokens, "START_GAME", "START_PLAYER_DATA");
        List<String> players = section(tokens, "START_PLAYER_DATA", "END_PLAYER_DATA");
        List<String> holes = section(tokens, "START_HOLE_DATA", "END_HOLE_DATA");
        List<String> course = section(tokens, "START_COURSE_DATA", "END_COURSE_DATA");
        int playerCount = Integer.parseInt(players.get(0));
        int holeCount = Integer.parseInt(holes.get(0)) + 1;
        int teeCount = Integer.parseInt(course.get(2));
        if (game.size() != 4 || players.size() != 1 + 5 * playerCount
                || holes.size() != 1 + 4 * playerCount * holeCount || course.size() != 3 + teeCount * (5 + 4 * 18)) {
            throw new IllegalArgumentException();
        }
        StringBuilder text = new StringBuilder("Subject: Scorecard " + course.get(1) + ", " + game.get(3) + "\n\n");
        text.append("Course: ").append(course.get(1)).append("\nDate: ").append(game.get(3)).append('\n');
        for (int p = 0; p < playerCount; p++) {
            int tee = 3;
            while (!course.get(tee).equals(players.get(5 * p + 5))) {
                tee += 5 + 4 * 18;
            }
            text.append("\n").append(players.get(5 * p + 2)).append(", handicap ")
                .append(BigDecimal.valueOf(Integer.parseInt(players.get(5 * p + 3)), 1))
                .append(" (playing ").append(players.get(5 * p + 4)).append("), tee ").append(course.get(tee + 3))
                .append("\nHole  Par  Strokes  Putts\n");
            int[] total = new int[3];
            for (int h = 0; h < holeCount; h++) {
                int par = h < 18 ? Integer.parseInt(course.get(tee + 5 + 4 * h + 1)) : 0;
                int strokes = Integer.parseInt(holes.get(1 + 4 * (h * playerCount + p)));
                int putts = Integer.parseInt(holes.get(2 + 4 * (h * playerCount + p)));
                text.append(String.format("%4d %4d %8d %6d\n", h + 1, par, strokes, putts));
                total[0] += par;
                total[1] += strokes;
                total[2] += putts;
            }
            int against = total[1] - total[0];
            text.append(String.format("Total%4d %8d %6d   %s\n", total[0], total[1], total[2],
                    against == 0 ? "level par" : (against > 0 ? "+" : "") + against + " against par"));
        }
        return text.toString();
    }

    /** The tokens between two markers; throws when either is missing. */
    static List<String> section(List<String> tokens, String start, String end) {
        int from = tokens.indexOf(start);
        int to = tokens.indexOf(end);
        if (from < 0 || to <= from) {
            throw new IllegalArgumentException(start);
        }
        return tokens.subList(from + 1, to);
    }
}
