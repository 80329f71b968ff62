/*
 * Parcelable action whose implementations also supply a text description.
 */
package eyesight.service.common;

import android.os.Parcelable;

public interface IAction extends Parcelable {
	public String getDescription();
}
