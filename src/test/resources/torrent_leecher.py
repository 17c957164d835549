# Downloads the torrent TORRENT into FOLDER from the one peer 127.0.0.1:PORT, then exits (after 60 s at most).
import sys, libtorrent as lt
torrent, folder, port = sys.argv[1], sys.argv[2], int(sys.argv[3])
s = lt.session({'listen_interfaces': '127.0.0.1:0', 'enable_dht': False, 'enable_lsd': False,
                'enable_upnp': False, 'enable_natpmp': False})
h = s.add_torrent({'ti': lt.torrent_info(torrent), 'save_path': folder})
h.connect_peer(('127.0.0.1', port))
for _ in range(600):
    if h.status().is_seeding:
        break
    s.wait_for_alert(100)
