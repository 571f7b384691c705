/*
 * Static helpers that adjust a view's placement inside a RelativeLayout. Each one reads the view's
 * current params, casts them to RelativeLayout.LayoutParams, changes one rule, size or margin, and
 * writes them back with setLayoutParams. The view must already carry such params, for instance
 * from AddStdRLParams; other param types fail the cast.
 */
package ortak;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

public class RelativeLayoutFuncs {

	/**
	 * Anchors AComponent to another view by that view's id, so the anchor needs an id and must sit
	 * in the same RelativeLayout.
	 */
	public static void AlignTo(View AComponent,int AReleativeLayourRuleId,View ARightOfComponent )
	{
		int RightOfID=ARightOfComponent.getId();
	    LayoutParams tmpParams=(LayoutParams)AComponent.getLayoutParams();
	    tmpParams.addRule(AReleativeLayourRuleId,RightOfID);
	    // Writing the same params back is what requests a new layout; changing their fields alone
	    // does not.
	    AComponent.setLayoutParams(tmpParams);
	}
	
	public static void AlignTo(View AComponent,int AReleativeLayourRuleId,int AOtherComponentID )
	{
	    LayoutParams tmpParams=(LayoutParams)AComponent.getLayoutParams();
	    tmpParams.addRule(AReleativeLayourRuleId,AOtherComponentID);
	    AComponent.setLayoutParams(tmpParams);
	}

	/**
	 * The one-argument addRule stores TRUE for the verb, so this suits parent-relative rules such
	 * as ALIGN_PARENT_TOP, not rules that need an anchor.
	 */
	public static void AddRule(View AComponent,int ARuleID )
	{
	    LayoutParams tmpParams=(LayoutParams)AComponent.getLayoutParams();
	    tmpParams.addRule(ARuleID);
	    AComponent.setLayoutParams(tmpParams);
	}
	
	/**
	 * Width in pixels; the MATCH_PARENT and WRAP_CONTENT constants are also accepted.
	 */
	public static void SetWidth(View AComponent,int AWidth)
	{
	    LayoutParams tmpParams=(LayoutParams)AComponent.getLayoutParams();
		tmpParams.width=AWidth;
	    AComponent.setLayoutParams(tmpParams);
	}
	
	public static void SetHeight(View AComponent,int AHeight)
	{
	    LayoutParams tmpParams=(LayoutParams)AComponent.getLayoutParams();
		tmpParams.height=AHeight;
	    AComponent.setLayoutParams(tmpParams);
	}
	
	/**
	 * Returns the laid-out height in pixels, which is zero before the first layout pass; the cast
	 * still throws for params that are not RelativeLayout params.
	 */
	public static int GetHeight(View AComponent)
	{
		LayoutParams layoutParams =  (LayoutParams)(AComponent.getLayoutParams());
		return AComponent.getHeight();
	}
	
	public static void SetLeftMargin(View AComponent,int AValue)
	{
	    LayoutParams tmpParams=(LayoutParams)AComponent.getLayoutParams();
		tmpParams.leftMargin=AValue;
	    AComponent.setLayoutParams(tmpParams);
	}
	
	public static void SetRightMargin(View AComponent,int AValue)
	{
	    LayoutParams tmpParams=(LayoutParams)AComponent.getLayoutParams();
		tmpParams.rightMargin=AValue;
	    AComponent.setLayoutParams(tmpParams);
	}
	
	public static void SetTopMargin(View AComponent,int AValue)
	{
	    LayoutParams tmpParams=(LayoutParams)AComponent.getLayoutParams();
		tmpParams.topMargin=AValue;
	    AComponent.setLayoutParams(tmpParams);
	}
	
	public static void SetBottomMargin(View AComponent,int AValue)
	{
	    LayoutParams tmpParams=(LayoutParams)AComponent.getLayoutParams();
		tmpParams.bottomMargin=AValue;
	    AComponent.setLayoutParams(tmpParams);
	}
	
	/**
	 * The bottom margin is left unchanged.
	 */
	public static void SetMargins(View AComponent,int ALeft,int ATop,int ARight)
	{
	    LayoutParams tmpParams=(LayoutParams)AComponent.getLayoutParams();
		tmpParams.leftMargin=ALeft;
		tmpParams.topMargin=ATop;
		tmpParams.rightMargin=ARight;
	    AComponent.setLayoutParams(tmpParams);
	}
	
	/**
	 * Replaces any existing params with new wrap-content RelativeLayout params, which the other
	 * helpers can then cast.
	 */
	public static void AddStdRLParams(View AView)
	{
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		AView.setLayoutParams(rlp);
	}	
}
