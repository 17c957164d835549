/*
 * Empty marker type for the file operations; it declares no methods.
 */
package megabyte.tdm.file;

public interface FileOperation {

}
