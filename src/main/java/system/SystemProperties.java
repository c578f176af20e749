/*
 * Reads the JVM file separator and default encoding properties once, when the interface is
 * initialized.
 */
package system;

public interface SystemProperties {
    String FILE_SEPARATOR = System.getProperty("file.separator");
    String FILE_ENCODING = System.getProperty("file.encoding");
}
