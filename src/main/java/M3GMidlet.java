/*
 * Shows the canvas when the app starts, and attaches a Quit command that stops the canvas loop and
 * ends the app.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class M3GMidlet extends MIDlet implements CommandListener{

	private Display display = null;
	private M3GCanvas canvas = null;
	
	protected void startApp() throws MIDletStateChangeException{
		
		this.display = Display.getDisplay(this);

		// Only the first call builds the canvas, whose constructor starts its own loop thread.
		if (this.canvas == null){
			this.canvas = new M3GCanvas();
			this.canvas.addCommand(new Command("Quit", Command.EXIT, 1));
			this.canvas.setCommandListener(this);
		}

		this.display.setCurrent(this.canvas);

	}

    protected void pauseApp(){
    	
    }
    
	protected void destroyApp(boolean flag) throws MIDletStateChangeException {
		
		// Clearing the flag ends the canvas thread's loop after its current tick.
		this.canvas.running = false;
		this.notifyDestroyed();

	}
	
	public void commandAction(Command c, Displayable s) {
		
		// Only the EXIT command is handled.
		if (c.getCommandType() == Command.EXIT){
			this.canvas.running = false;
			this.notifyDestroyed();
		}
		
	}
	
	
	
}
