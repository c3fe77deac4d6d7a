/*
 * Runs as the consumer side of a two-slot frame buffer held by the view: it sleeps on the view's
 * monitor until a frame is flagged ready or a stop is requested, flips chainIndex, and then passes
 * the frame in the other slot to deliverFrame outside the lock. It loops until stopThread is set.
 */
package ren.chegulu.app.plate;

final class CameraFrameLoop implements Runnable {		
	final PortraitCameraView view;

	CameraFrameLoop(PortraitCameraView view) {
		this.view = view;
	}

	@Override
	public final void run()
    {
        do
        {
            boolean hasFrame = false;
            // Waiting, flipping the index and clearing the flag share the view lock, so
            // frameReady and chainIndex change together.
            synchronized (view)
            {
                try {
                    while (!view.frameReady && !view.stopThread) {
                        view.wait();
                    }
                } catch (InterruptedException e) {
                    // An interrupt is printed and not rethrown, and the loop goes on to check
                    // frameReady and stopThread again.
                    e.printStackTrace();
                }
                
                // 切换双缓冲帧索引
                if (view.frameReady)
                {
                	view.chainIndex = 1 - view.chainIndex;
                	view.setFrameReady(false);
                	hasFrame = true;
                }
            }
            
            if (!view.stopThread && hasFrame)
            {
                // After the flip, 1 - chainIndex names the slot that chainIndex held before it,
                // and an empty Mat in that slot is skipped.
                if (!view.frameChain[1 - view.chainIndex].empty())
                	view.deliverFrame(view.cameraFrames[1 - view.chainIndex]);
            }
        } while (!view.stopThread);
    }
}
