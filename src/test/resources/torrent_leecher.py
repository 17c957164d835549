# Downloads the torrent TORRENT into FOLDER at 16 kB/s from the one peer 127.0.0.1:PORT over TCP (so the peer sees
# the connection close when this process ends) until stdin closes.
import sys, libtorrent as lt
torrent, folder, port = sys.argv[1], sys.argv[2], int(sys.argv[3])
s = lt.session({'listen_interfaces': '127.0.0.1:0', 'enable_dht': False, 'enable_lsd': False,
                'enable_upnp': False, 'enable_natpmp': False, 'enable_outgoing_utp': False,
                'enable_incoming_utp': False})
h = s.add_torrent({'ti': lt.torrent_info(torrent), 'save_path': folder})
h.set_download_limit(16384)
h.connect_peer(('127.0.0.1', port))
sys.stdin.read()
