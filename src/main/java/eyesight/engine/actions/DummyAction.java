/*
 * Action whose setUp, execute and tearDown all do nothing, described as "Dummy Action".
 */
package eyesight.engine.actions;

public class DummyAction extends AbstractAction {

    public DummyAction() {
        super("Dummy Action");
    }

    @Override
    public void setUp() {
    }

    @Override
    public void tearDown() {
    }

    @Override
    public void execute() {
    }

}
