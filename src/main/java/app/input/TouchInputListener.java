/*
 * Turns touch and mouse events on a view into string-valued events sent through a NativeReplier.
 * When the tool at index 0 is a mouse it sends "Mouse.Button" and "Mouse.Motion"; otherwise it
 * sends "Touch.Finger". Mouse buttons and position are compared with their last values, so only
 * changes go out. Touch pointers live in activePointers from down to up, and unless
 * multiTouchEnabled is set only the first pointer to go down is passed on. sender and
 * activePointers must be set before events arrive, and every event is consumed.
 */
package app.input;

import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import activity.tasks.NativeReplier;
import input.PointerPosition;

import java.util.HashMap;

public final class TouchInputListener implements View.OnTouchListener {
    public NativeReplier sender;
    /**
     * Maps a pointer id to its PointerPosition, stored at down and removed at up. Move and cancel
     * only report ids found here.
     */
    public SparseArray activePointers;
    /**
     * Id of the single followed pointer; tracking tells whether that pointer is still down.
     */
    public int activePointer;
    public boolean multiTouchEnabled;
    public boolean tracking;
    /**
     * Last known button states, so each press or release is sent only once.
     */
    public boolean leftDown;
    public boolean rightDown;
    /**
     * Last mouse position, used for relative motion. Both start at 0, so the first motion's delta
     * equals the position itself.
     */
    public int lastX;
    public int lastY;

    /**
     * As onTouch calls it, state 0 means pressed and 1 released, and button 0 is primary and 1
     * secondary.
     */
    public final void sendMouseButton(int state, int button, int x, int y) {
        String stateStr = String.valueOf(state);
        String buttonStr = String.valueOf(button);
        String xStr = String.valueOf(x);
        String yStr = String.valueOf(y);
        HashMap params = new HashMap();
        params.put("pressed", stateStr);
        params.put("button", buttonStr);
        params.put("x", xStr);
        params.put("y", yStr);
        this.sender.dispatch("Mouse.Button", params);
    }

    /**
     * As onTouch calls it, eventType 0 is down, 1 move, 2 up and 3 cancel.
     */
    public final void sendTouchFinger(int pointerId, int x, int y, int eventType) {
        String idStr = String.valueOf(pointerId);
        String xStr = String.valueOf(x);
        String yStr = String.valueOf(y);
        String typeStr = String.valueOf(eventType);
        HashMap params = new HashMap();
        params.put("id", idStr);
        params.put("x", xStr);
        params.put("y", yStr);
        params.put("state", typeStr);
        this.sender.dispatch("Touch.Finger", params);
    }
    
    @Override
    public final boolean onTouch(View v, MotionEvent e) {
        // Only pointer index 0 is checked for a mouse, so a mixed event follows the tool at index
        // 0.
        if (e.getToolType(0) == MotionEvent.TOOL_TYPE_MOUSE) {
            int buttons = e.getButtonState();
            
            boolean isLeftDown = (buttons & MotionEvent.BUTTON_PRIMARY) > 0;
            boolean isRightDown = (buttons & MotionEvent.BUTTON_SECONDARY) > 0;
            
            int pointerIndex = e.getActionIndex();
            
            int x = (int)e.getX(pointerIndex);
            int y = (int)e.getY(pointerIndex);
            
            // For example, if leftDown was false and the button state now has BUTTON_PRIMARY,
            // pressed "0" and button "0" are sent once with the position. Later events with the
            // same state send nothing.
            if (this.leftDown != isLeftDown) {
                this.leftDown = isLeftDown;
                sendMouseButton(isLeftDown ? 0 : 1, 0, x, y);
            }
            
            if (this.rightDown != isRightDown) {
                this.rightDown = isRightDown;
                sendMouseButton(isRightDown ? 0 : 1, 1, x, y);
            }
            
            int xr = 0;
            int yr = 0;
            boolean motion = false;
            
            // With lastX 100 and x 105, xr is 5 and lastX becomes 105. A motion event goes out if
            // either axis changed.
            if (this.lastX != x) {
                xr = x - this.lastX;
                this.lastX = x;
                motion = true;
            }
            
            if (this.lastY != y) {
                yr = y - this.lastY;
                this.lastY = y;
                motion = true;
            }
            
            if (motion) {
                // The state is a bitmask: 1 for primary, 2 for secondary, 3 for both.
                int motionState = 0;
                if (isLeftDown) {
                    motionState = 1;
                }
                if (isRightDown) {
                    motionState |= 2;
                }
                
                String stateStr = String.valueOf(motionState);
                // x is sent in float form, y as an integer
                String xStr = String.valueOf((float) x);
                String yStr = String.valueOf(y);
                String xrStr = String.valueOf(xr);
                String yrStr = String.valueOf(yr);
                
                HashMap params = new HashMap();
                params.put("state", stateStr);
                params.put("x", xStr);
                params.put("y", yStr);
                params.put("xr", xrStr);
                params.put("yr", yrStr);
                this.sender.dispatch("Mouse.Motion", params);
            }
            
            return true;
        } else {
            int action = e.getActionMasked();
            int pointerIndex = e.getActionIndex();
            int pointerId = e.getPointerId(pointerIndex);
            
            // Without the flag, only the pointer that went down first is followed
            if (!this.multiTouchEnabled) {
                // In single-pointer mode, a down starts tracking that pointer. An up, pointer-up
                // or outside event passes only for the tracked pointer and ends tracking, while a
                // cancel always passes and ends tracking. A pointer-down or any other action is
                // dropped. A move passes only if the pointer at index 0 is the tracked one, since
                // a move's action index is 0.
                if (action != MotionEvent.ACTION_DOWN) {
                    if (action != MotionEvent.ACTION_UP) {
                        if (action == MotionEvent.ACTION_MOVE) {
                            if (!this.tracking || this.activePointer != pointerId) {
                                return true;
                            }
                        } else if (action == MotionEvent.ACTION_CANCEL) {
                            this.tracking = false;
                        } else if (action == MotionEvent.ACTION_OUTSIDE || action == MotionEvent.ACTION_POINTER_UP) {
                            if (this.tracking && this.activePointer == pointerId) {
                                this.tracking = false;
                            } else {
                                return true;
                            }
                        } else {
                            return true;
                        }
                    } else {
                        if (this.tracking && this.activePointer == pointerId) {
                            this.tracking = false;
                        } else {
                            return true;
                        }
                    }
                } else {
                    this.tracking = true;
                    this.activePointer = pointerId;
                }
            }
            
            SparseArray pointers = this.activePointers;
            int x = 0;
            int y = 0;
            
            // A dropped pointer-down never gets an entry, so in single-pointer mode move and
            // cancel report only the tracked pointer.
            switch (action) {
                case MotionEvent.ACTION_DOWN: {
                    x = (int)e.getX(0);
                    y = (int)e.getY(0);
                    
                    PointerPosition pos = new PointerPosition(x, y);
                    
                    pointers.put(pointerId, pos);
                    sendTouchFinger(pointerId, x, y, 0);
                    break;
                }
                    
                case MotionEvent.ACTION_POINTER_DOWN: {
                    x = (int)e.getX(pointerIndex);
                    y = (int)e.getY(pointerIndex);
                    
                    PointerPosition pos = new PointerPosition(x, y);
                    
                    pointers.put(pointerId, pos);
                    sendTouchFinger(pointerId, x, y, 0);
                    break;
                }
                    
                case MotionEvent.ACTION_UP:
                    x = (int)e.getX(0);
                    y = (int)e.getY(0);
                    
                    pointers.remove(pointerId);
                    sendTouchFinger(pointerId, x, y, 2);
                    break;
                    
                case MotionEvent.ACTION_OUTSIDE:
                case MotionEvent.ACTION_POINTER_UP:
                    x = (int)e.getX(pointerIndex);
                    y = (int)e.getY(pointerIndex);
                    
                    pointers.remove(pointerId);
                    sendTouchFinger(pointerId, x, y, 2);
                    break;
                    
                // Each pointer that has an entry is reported when its current position differs
                // from the one stored for it at down.
                case MotionEvent.ACTION_MOVE:
                    int count = e.getPointerCount();
                    for (int i = 0; i < count; i++) {
                        int id = e.getPointerId(i);
                        int pX = (int)e.getX(i);
                        int pY = (int)e.getY(i);
                        
                        PointerPosition existing = (PointerPosition)pointers.get(id);
                        if (existing != null && (existing.x != pX || existing.y != pY)) {
                            sendTouchFinger(id, pX, pY, 1);
                        }
                    }
                    break;
                    
                // Cancel reports every stored pointer at its stored position with state 3, then
                // empties the map.
                case MotionEvent.ACTION_CANCEL:
                    for (int i = 0; i < pointers.size(); i++) {
                        int key = pointers.keyAt(i);
                        PointerPosition pos = (PointerPosition)pointers.get(key);
                        sendTouchFinger(key, pos.x, pos.y, 3);
                    }
                    pointers.clear();
                    break;
                    
                default:
                    break;
            }
            
            return true;
        }
    }
}
