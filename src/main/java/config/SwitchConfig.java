package config;

import java.io.Serializable;
import java.util.HashMap;

/**
 * The report switches a push carries (global_report_switch, encryption_behavior_log_switch ...),
 * sent as the "extra" of the keyboard/skin global receivers' broadcasts.
 */
public class SwitchConfig implements Serializable {
    private static final long serialVersionUID = 1L;

    public HashMap<String, Object> switches = new HashMap<>();
}
