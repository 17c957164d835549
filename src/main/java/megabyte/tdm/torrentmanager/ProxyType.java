/*
 * Numbered proxy kinds, each carrying an integer code from 1 to 5 that getValue returns.
 */
package megabyte.tdm.torrentmanager;

public enum ProxyType {
	SOCKS4(1),
	SOCKS5(2),
	SOCKS5_PW(3),
	HTTP(4),
	HTTP_PW(5);
	
	private int value = 0;
	
	private ProxyType(int value){
		this.value = value;
	}
	
	public final int getValue() {
		return value;
	}
}
