package mobi.rennovik.nativeads.ui.event;

/**
 * <p>
 * Event when user confirms to exit application
 * </p>
 */
public class QuitConfirmEvent
{

}
