package host;

/**
 * Thread which keeps the region loading alive
 */
class SWSubscriptionRunnerThread extends Thread{
	private ScatteredWorld sw;
	// Cleared by ScatteredWorld.close, which then interrupts the thread.
	volatile boolean isRunning = false;
	private long tick = 0;
	private boolean behind;
	public SWSubscriptionRunnerThread(ScatteredWorld sw){
		this.sw = sw;
	}
	@Override
	public void run(){
		isRunning = true;
		long dTime = 0;
		while(isRunning){
			tick++;
			//We can't afford to delay more than 2 seconds because then all the subscriptions which would be triggered by other clients will not access resources properly
			//NOTHING SHOULD TAKE LONGER THAN 2 SECONDS IN THE GAME LOOP!
			//Essentially clients are treated as ticks in a "commit-sync" model
			long beginTime = System.currentTimeMillis();
			// A tick that ran past TICK_PERIOD skips the next subscription pass, so a busy client
			// catches up instead of piling up work.
			if(dTime > ScatteredWorld.TICK_PERIOD || behind){
				//This load will be carried over to the next tick essentially if this client is too busy
				//Right now that capacity is 2 seconds per tick
				behind = false;
			} else {
				//Synchronous model (you know how synchronous servers wait for another tick to start before sending updates, yeah this is pretty much that
				try {
					sw.getLoader().do_subscriptions();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			dTime = System.currentTimeMillis() - beginTime;
			// Sleeps out the rest of the period, e.g. 500 ms of work sleeps 1500 ms; an overrun
			// starts the next tick at once.
			if(dTime <= ScatteredWorld.TICK_PERIOD){
				try {
					Thread.sleep(ScatteredWorld.TICK_PERIOD - dTime);
				} catch (InterruptedException e) {
					isRunning = false;
				}
			}
		}
	}
	
}
