/*
 * KeyAction preset with KEY_HOMEPAGE and the description "Home".
 */
package eyesight.engine.actions;

public class HomeAction extends KeyAction {

    public HomeAction() {
        super(KeyCode.KEY_HOMEPAGE, "Home");
    }

}
