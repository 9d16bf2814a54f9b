package sharemodel;

/**
 * Stand-in for the Facebook SDK's share result (Sharer.Result), see sharewidget.ShareDialog.
 */
public class ShareResult {
}
