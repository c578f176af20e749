package app;

import base.BaseComponent;

/**
 * Adds nothing; all behavior comes from BaseComponent.
 */
public class BaseActivity extends BaseComponent {

}
