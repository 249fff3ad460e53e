import java.io.ByteArrayOutputStream;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Email a scorecard request.
 */
public class EmailScorecardSender implements ResponseHandler {

    static private EmailScorecardSender instance;
    
    public StringBuffer buffer = new StringBuffer(256);

    public int state = 0;

    /**
     * Access the shared instance of the client.
     */
    public static EmailScorecardSender getInstance() {
        if (instance == null) {
            instance = new EmailScorecardSender();
        }
        return instance;
    }

    
    /**
     * Create a new client
     */
    private EmailScorecardSender() {
    }

    /**
     * Gets and parses the information from the connection.
     *
     * @param out response data
     * @return if response was valid
     */
    public boolean onResponse(ByteArrayOutputStream out) {
        // The whole body is decoded with the platform default encoding.
        String response = out.toString();
        if (response == null) {
            return onError("ERROR|-9994|Empty response from server!|");
        } else if (!response.startsWith("OK") && !response.startsWith("ERROR")) {
            return onError("ERROR|-9995|Invalid response from server!|");
        } else {
            // Responses are acted on only in state 3, which send sets. The method returns true in
            // every case.
            if (this.state==3) {
                // A response starting with OK counts as success.
                if (response.startsWith("OK")) {
                    ScreenNavigator.getInstance().restoreSaved();
                    ScreenNavigator.getInstance().reshowTop();
                    Utils.showAlert(Utils.localize("The email was sent successfully!"));
                } else {
                    showError(parseResponse(response));
                }
            }
        }
        return true;
    }
    
    /**
     * Gets an error.
     *
     * @param error to accept
     * @return did accept
     */
    public boolean onError(String error) {
        ScreenNavigator.getInstance().reshowTop();
        // The third field is the message. For example, "ERROR|-9995|Invalid response from
        // server!|" shows "Invalid response from server!".
        Utils.showAlert(parseResponse(error)[2]);
        return true;
    }

    /**
     * Parses the server response.
     */
    public String[] parseResponse(String response) {
        String[] values = new String[3];

        // A trailing delimiter is added because split drops text after the last one.
        if (!response.endsWith("|")) {
            response = new StringBuffer().append(response).append("|").toString();
        }

        Vector fields = Utils.split(response, '|');
        Enumeration vals = fields.elements();
        int idx = 0;
        // Fewer than three fields, such as "ERROR|12", give the error below.
        if (fields.size() >= 3) {
            values[idx++] = (String)vals.nextElement();
            values[idx++] = (String)vals.nextElement();
            values[idx++] = (String)vals.nextElement();
        } else {
            values[0] = "ERROR";
            values[1] = "-9999";
            values[2] = "Unrecognized Error";
        }

        return values;
    }
    /**
     * Shows the message of a parsed error response.
     */
    private void showError(String[] response) {
        ScreenNavigator.getInstance().reshowTop();
        Utils.showWarning(response[2]);
    }

    public boolean isAvailable(int recordContent) {
        return true;
    }

    /**
     * Send the email scorecard request
     */
    public boolean send(StringBuffer buffer) {
        boolean success = false;
        if (isAvailable(3)) {
            String url = "http://app.example/email_scorecard.asp";
            // The state is set before the request so the response handler recognizes it.
            this.state = 3;
            // The shared instance receives the response through onResponse.
            success = new HttpRequest().execute(url, null, buffer.toString().getBytes(), EmailScorecardSender.getInstance(), true, false);
        }
        return success;
    }
    
}
