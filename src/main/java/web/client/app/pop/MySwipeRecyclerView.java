/*
 * Subclass of SwipeRecyclerView that forwards all three constructors and touch handling unchanged.
 * It adds one public getter that exposes the parent's current mOldTouchedPosition value.
 */
package web.client.app.pop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class MySwipeRecyclerView extends SwipeRecyclerView {

    public MySwipeRecyclerView(Context context) {
        super(context);
    }

    public MySwipeRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MySwipeRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    /**
     * Adds no behaviour; the override only calls the parent.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * Exposes the inherited field mOldTouchedPosition to code outside the class hierarchy.
     */
    public int getOpenMenuPos(){
        return mOldTouchedPosition;
    }



}
