/*
 * A screen that splits key handling and command drawing with a Theme object. Keys go first to
 * BaseScreen, then to the Theme, then to command dispatch. paintContent draws the commands inside
 * the rectangle that setCommandHandler copied from the layout.
 */
import javax.microedition.lcdui.Graphics;

public class CommandScreen extends BaseScreen {
    private Theme commandHandler = null;
    public int[] bounds = new int[4];

    public CommandScreen() {
    }

    public CommandScreen(String str, Theme theme) {
        this();
        if (str != null) {
            setTitle(str);
        }
        if (theme != null) {
            // This constructor stores the handler without filling bounds, so drawCommands gets
            // zeros until setCommandHandler runs.
            this.commandHandler = theme;
        }
        setHasCommands(true);
    }

    @Override
    public int[] getBounds() {
        return this.bounds;
    }

    @Override
    public boolean handleKey(int i) {
        boolean z = true;
        if (!super.handleKey(i)) {
            // Needs a non-null handler. A key the handler does not claim reaches dispatchCommand
            // only if isCommandKey accepts it.
            z = this.commandHandler.handleKey(this, i);
            if (!z && !z && isCommandKey(i)) {
                z = super.dispatchCommand(i);
            }
        }
        return z;
    }

    @Override
    public void keyPressed(int i) {
        handleKey(i);
    }

    public void setCommandHandler(Theme theme) {
        this.commandHandler = theme;
        int[] layoutBounds = super.layoutBounds();
        this.bounds[0] = layoutBounds[0];
        this.bounds[1] = layoutBounds[1];
        this.bounds[2] = layoutBounds[2];
        this.bounds[3] = layoutBounds[3];
        if (this.commandHandler != null) {
            // Example: layout bounds {0, 20, 240, 300} give a visible height of 280.
            this.commandHandler.setVisibleHeight(layoutBounds[3] - layoutBounds[1]);
        }
    }

    public int getSelection() {
        return this.commandHandler.getSelectedIndex();
    }

    @Override
    public void paintContent(Graphics graphics) {
        super.paintContent(graphics);
        if (this.commandHandler != null) {
            this.commandHandler.drawCommands(graphics, this.bounds[0], this.bounds[1], this.bounds[2], this.bounds[3]);
        }
    }

    @Override
    public void paint(Graphics graphics) {
        super.paint(graphics);
    }
}
