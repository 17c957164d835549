# Writes FOLDER/seeded.bin (random) and FOLDER/seeded.torrent (with the optional TRACKER) and prints its
# magnet link. With "seed", seeds it from 127.0.0.1 until stdin closes, and the link carries x.pe=address.
# With "multi", the torrent holds FOLDER/seeded/f0, f1, f2 (50000, 70000, 30000 bytes) and pad files between them.
import os, sys, libtorrent as lt
folder, seed, tracker = sys.argv[1], sys.argv[2] == 'seed', sys.argv[3] if len(sys.argv) > 3 else None
multi = sys.argv[2] == 'multi'
content = os.path.join(folder, 'seeded' if multi else 'seeded.bin')
if multi:
    os.mkdir(content)
for i, size in enumerate((50000, 70000, 30000) if multi else (200000,)):
    with open(os.path.join(content, 'f%d' % i) if multi else content, 'wb') as f:
        f.write(os.urandom(size))
fs = lt.file_storage()
lt.add_files(fs, content)
ct = lt.create_torrent(fs)
if tracker:
    ct.add_tracker(tracker)
lt.set_piece_hashes(ct, folder)
with open(os.path.join(folder, 'seeded.torrent'), 'wb') as f:
    f.write(lt.bencode(ct.generate()))
ti = lt.torrent_info(os.path.join(folder, 'seeded.torrent'))
if not seed:
    print(lt.make_magnet_uri(ti), flush=True)
    sys.exit()
s = lt.session({'listen_interfaces': '127.0.0.1:0', 'enable_dht': False, 'enable_lsd': False,
                'enable_upnp': False, 'enable_natpmp': False})
s.add_torrent({'ti': ti, 'save_path': folder, 'flags': lt.torrent_flags.seed_mode})
while s.listen_port() == 0:
    s.wait_for_alert(100)
print(lt.make_magnet_uri(ti) + '&x.pe=127.0.0.1:%d' % s.listen_port(), flush=True)
sys.stdin.read()
