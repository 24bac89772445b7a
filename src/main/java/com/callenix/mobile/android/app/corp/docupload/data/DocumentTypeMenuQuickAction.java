package com.callenix.mobile.android.app.corp.docupload.data;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ListView;

/**
 * Popup window that shows a list menu anchored to a view. The content is the inflated menu layout,
 * and its ListView is the part that gets resized to fit the screen.
 */
public class DocumentTypeMenuQuickAction extends PopupListWindow {

	protected BaseAdapter mAdapter;
	protected int mNumColumns = -1;
	private ListView scroller;
	private final View root;
	private final Context context;
	private final LayoutInflater inflater;

	public DocumentTypeMenuQuickAction(View anchor) {
		super(anchor);
		context = anchor.getContext();
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		root = (ViewGroup) inflater.inflate(
				R.layout.corp_document_type_menu_popup_list, null);
		setContentView(root);

		scroller = (ListView) root.findViewById(R.id.corp_menuListScroller);
	}

	/**
	 * Set number of auto columns to use
	 * 
	 * @param nColumns
	 *            The number of columns.
	 */
	public void setNumColumns(int nColumns) {
		mNumColumns = nColumns;
	}

	public void setAdapter(BaseAdapter adapter) {
		mAdapter = adapter;
		// Set the adapter on the ListView before notifying it, so the change reaches the list that
		// is showing.
		scroller.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();

	}

	/**
	 * Factory method to create a new instance.
	 * 
	 * @param anchor
	 *            Anchor view. Typically the view which id is clicked
	 * @return DocumentTypeMenuQuickAction instance
	 */
	public static DocumentTypeMenuQuickAction Builder(View anchor) {
		return new DocumentTypeMenuQuickAction(anchor);
	}

	/**
	 * Show the pop-up above or below the anchor view, depending on which side
	 * has more room.
	 */
	public void show() {
		preShow();

		int[] location = new int[2];

		anchor.getLocationOnScreen(location);

		Rect anchorRect = new Rect(location[0], location[1], location[0]
				+ anchor.getWidth(), location[1] + anchor.getHeight());
		root.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		root.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		int rootHeight = root.getMeasuredHeight();
		int rootWidth = root.getMeasuredWidth();

		int screenWidth = windowManager.getDefaultDisplay().getWidth();
		int screenHeight = windowManager.getDefaultDisplay().getHeight();

		int xPos = 0, yPos = 0;
		
		//x position calc
		int anchorPoint = anchorRect.right;
		int direction = anchorRect.left;
		 // The popup is centred on the anchor's right edge, not its centre. For example, right
		 // edge 300 and popup width 200 give xPos 200. If centring would go past the left edge,
		 // xPos stays 0.
		 if ((anchorPoint - (rootWidth/2)) >= 0) // check the popup doesn't hit the side
	        {
	        	xPos = anchorPoint - (rootWidth/2);
	            if ((xPos + rootWidth) > screenWidth) // if past the side..
	            {
	                // Pull the popup back so that it ends 7px inside the screen. For example,
	                // screen 480, xPos 400, width 200: the overflow is 120, the shift is 127, and
	                // xPos becomes 273.
	                xPos -= (xPos + rootWidth) - screenWidth + 7; //move to make last bit of popup visible
	            }
	        }
		

		int dyTop = anchorRect.top;
		int dyBottom = screenHeight - anchorRect.bottom;

		// Use whichever side of the anchor has more room. A tie places the popup below.
		boolean onTop = (dyTop > dyBottom) ? true : false;

		if (onTop) {
			// The popup is too tall for the space above. It is pinned 15px from the top and the
			// list is shortened to the space above minus the anchor height.
			if (rootHeight > dyTop) {
				yPos = 15;
				ViewGroup.LayoutParams l = scroller.getLayoutParams();
				l.height = dyTop - anchor.getHeight();
			} else {
				yPos = anchorRect.top - rootHeight;
			}
		} else {
			yPos = anchorRect.bottom;

			// Below the anchor, the list is capped to the space between the anchor's bottom and
			// the screen's bottom.
			if (rootHeight > dyBottom) {
				ViewGroup.LayoutParams l = scroller.getLayoutParams();
				l.height = dyBottom;
			}
		}

		setAnimationStyle(screenWidth, anchorRect.centerX(), onTop);

		window.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);
		
		root.getLocationOnScreen(location);
	}

	/**
	 * Set animation style
	 * 
	 * @param screenWidth
	 *            screen width
	 * @param requestedX
	 *            distance from left edge
	 * @param onTop
	 *            flag to indicate where the popup should be displayed. Set TRUE
	 *            if displayed on top of anchor view and vice versa
	 */
	private void setAnimationStyle(int screenWidth, int requestedX,
			boolean onTop) {
		window.setAnimationStyle(R.style.Animations_PopDownMenu);
	}

}
