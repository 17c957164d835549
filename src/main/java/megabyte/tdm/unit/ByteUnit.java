/*
 * Binary byte units with display labels. Each constant is 1024 times the one declared before it,
 * so KILO_BYTE is 1024, MEGA_BYTE 1048576 and GIGA_BYTE 1073741824 bytes.
 */
package megabyte.tdm.unit;

public enum ByteUnit {

	BYTE(1L, "B"),
	KILO_BYTE(1024L * BYTE.getBytes(), "KB"),
	MEGA_BYTE(1024L * KILO_BYTE.getBytes(), "MB"),
	GIGA_BYTE(1024L * MEGA_BYTE.getBytes(), "GB");


	private long bytes;
	private String label;

	private ByteUnit(long bytes, String label) {
		this.bytes = bytes;
		this.label = label;
	}

	public final long getBytes() {
		return bytes;
	}

	public final String getLabel() {
		return label;
	}
}
