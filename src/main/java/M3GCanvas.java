/*
 * Loads a 3D scene from a resource, adds an ambient light, and runs a background loop that steers
 * the camera and the leon mesh from key state and repaints each tick. Key handlers only set four
 * direction flags, and moveCamera reads them. Left and right orbit the camera around a center
 * point at a fixed radius, while up and down shift that center, the camera and the mesh along the
 * facing direction. The constructor must load the world before the camera, and the camera before
 * the loop thread starts.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.m3g.Camera;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Light;
import javax.microedition.m3g.Loader;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.Object3D;
import javax.microedition.m3g.World;

public class M3GCanvas extends Canvas implements Runnable{

	boolean running;
	boolean left,right,up,down;
	
	Graphics3D g3d;
	World world;
	int currentTime = 0;
	
	Camera cam;
	float camRot = 0.0f;

	double camSine = 0.0;
	double camCosine = 0.0;

	float headDeg = 0.0f;
	
	/**
	 * Passed to bindTarget on every paint.
	 */
	public static int RENDERING_HINTS = Graphics3D.ANTIALIAS | Graphics3D.DITHER | Graphics3D.TRUE_COLOR;
	
	Mesh leon, ganado;
	
	//Center of rotation
	float centerX = 0.0f;
	float centerZ = 0.0f;

	//Camera position
	float camX = 0.0f;
	float camZ = 13.0f;
	
	//Rotation pivot
	float pivotX, pivotZ;
	
	/**
	 * Field initializers run in order, so this takes camZ's starting value of 13.
	 */
	float radius = camZ;
	float teta;
	
	public M3GCanvas(){
		super();
		
		this.setFullScreenMode(true);
	
		// The world must exist before loadCamera reads its camera, and cam must be set before init
		// starts the loop that moves it.
		this.loadWorld();
		
		this.loadCamera();
		
		this.init();
		
	}
	
	private void loadCamera() {

		if (this.world != null){
			
			cam = world.getActiveCamera();
			
			Light light = new Light();
			light.setMode(Light.AMBIENT);
			light.setIntensity(3.0f);
			
			world.addChild(light);

			
			// camX and camZ start at (0, 13), matching this offset. With camRot 0, the first
			// moveCamera computes the pivot (0, 13) and translates by zero.
			cam.translate(0, 5.0f, this.camZ);
		
		}
		
	}
	
	private void loadWorld(){
		
		try{
			
			// Only the first World among the loaded roots is kept.
			Object3D[] ret = Loader.load("/map.m3g");
			
            for(int i=0;i<ret.length;i++)
                if(ret[i] instanceof World){
                    this.world = (World) ret[i];
    
                    break;
                }

            
            this.leon = (Mesh) this.world.find(286);
            this.ganado = (Mesh) this.world.find(287);
		}
		catch(Exception e){
			System.out.println("Loading error!");
		}
	}

    public void paint(Graphics g){
        
    	g3d = Graphics3D.getInstance();
        g3d.bindTarget(g, true, RENDERING_HINTS);
        
        g3d.render(world);
       
        g3d.releaseTarget();
    	
    	// Animating after rendering means the new pose appears on the next frame. Time advances 40
    	// per painted frame only while a direction is held.
    	this.leon.animate(this.currentTime);
    	
    	if (this.down || this.up || this.left || this.right)
    		this.currentTime += 40;
    	
    	

    	
    }
    
    private void moveCamera(){
    	
    	//Animation angle
    	if (this.left)
    		this.camRot += 5.0f;

    	if (this.right)
    		this.camRot -= 5.0f;
    	
    	//Calculate camera movement
		this.pivotX = (float)(this.centerX + (this.radius * Math.sin( Math.toRadians(this.camRot))));
		this.pivotZ = (float)(this.centerZ + (this.radius * Math.cos( Math.toRadians(this.camRot))));

	  	// translate is relative, so the camera moves by the difference between the new pivot and
	  	// its tracked position.
	  	this.cam.translate(pivotX-this.camX, 0.0f, this.pivotZ - this.camZ);
	  	  
		this.camX = this.pivotX;
		this.camZ = this.pivotZ;
		
	  	this.leon.setOrientation(this.camRot, 0, 1.0f, 0);
		
	  	// setOrientation replaces the previous rotation, with the angle in degrees about the Y
	  	// axis.
	  	this.cam.setOrientation(this.camRot, 0, 1.0f, 0);
	  	
	  	double rotRad = Math.toRadians(this.camRot);
	  	this.camSine = Math.sin (rotRad);
	  	this.camCosine = Math.cos (rotRad);	 
    	
	  	int direction = 0;
		
	  	float moveX, moveZ;
    	if (this.up)
    		direction = -1;
    	
    	// Down is checked after up, so holding both gives direction 1.
    	if (this.down)
    		direction = 1;
    
    	
		// The step is 0.7 units. With camRot 0 and up held, moveZ is -0.7.
		moveX = ((0.7f * (float)this.camSine) * direction);
		moveZ = ((0.7f * (float)this.camCosine) * direction);
    	
		this.cam.translate(moveX, 0.0f, moveZ);
    	
		// Shifting the center keeps later orbit steps around the moved position.
		this.centerX += moveX;
		this.centerZ += moveZ;

		this.leon.translate(moveX, 0.0f, moveZ);
		
		this.camX += moveX;
		this.camZ += moveZ;
		
		
		if (direction != 0){
			// The vertical offset sin(headDeg)/20 stays within plus or minus 0.05 per tick.
			this.headDeg += 0.5f;
			//Make leon move head according his velocity
			this.leon.translate(0.0f, (float) Math.sin(this.headDeg)/20, 0.0f);

		}
    }
    
	public void init(){
		
		Thread thread = new Thread(this);
		
		this.running = true;
		
		thread.start();
		
	}
	
	public void run(){
		
        	
		while (this.running){
			
			this.moveCamera();
			
			this.repaint();

			// Blocks until paint finishes, so paint and moveCamera never run at once from this
			// loop.
			this.serviceRepaints();
			
			try{
				Thread.sleep(35);
				}
			catch (Exception e){}
			
		}
		
		
	}
	
	public void keyReleased(int keyCode) {
		
		// Clears only the flag for the released direction. Other keys are ignored.
		switch (getGameAction(keyCode)) {
        	case Canvas.UP:
        		this.up = false;
        		break;
        	case Canvas.LEFT:
        		this.left = false;
        		break;                	
        	case Canvas.RIGHT:
        		this.right = false;
        		break;                	
        	case Canvas.DOWN:
        		this.down = false;
        		break;
        	default:
        		break;
		}
	}
	
	/**
	 * A flag stays set until its key is released, so holding a key keeps moving.
	 */
	public void keyPressed(int keyCode) {
        	
        	switch (getGameAction(keyCode)) {
        	case Canvas.UP:
        		this.up = true;
        		break;
        	case Canvas.LEFT:
        		this.left = true;
        		break;                	
        	case Canvas.RIGHT:
        		this.right = true;
        		break;                	
        	case Canvas.DOWN:
        		this.down = true;
        		break;
        	default:
        		break;
        	}
    }

}
