/*
 * Empty class with no fields or methods.
 */
package eyesight.android.sdk;

public class EyeSightOutput {
}
