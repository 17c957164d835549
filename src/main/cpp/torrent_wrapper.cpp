// Native side of TorrentManagerJni over libtorrent 2.0. Every entry point is called with the Java
// monitor of the TorrentManagerJni instance held, so the state below is never used concurrently.
// Callbacks into Java run on the calling thread (alerts are popped in giveRunSlice).

#include <jni.h>

#include <chrono>
#include <cstdio>
#include <fstream>
#include <iterator>
#include <map>
#include <memory>
#include <set>
#include <sstream>
#include <string>
#include <thread>
#include <vector>

#include <dirent.h>
#include <sys/stat.h>

#include <libtorrent/add_torrent_params.hpp>
#include <libtorrent/alert_types.hpp>
#include <libtorrent/announce_entry.hpp>
#include <libtorrent/error_code.hpp>
#include <libtorrent/i2p_stream.hpp>
#include <libtorrent/load_torrent.hpp>
#include <libtorrent/magnet_uri.hpp>
#include <libtorrent/peer_info.hpp>
#include <libtorrent/read_resume_data.hpp>
#include <libtorrent/session.hpp>
#include <libtorrent/session_params.hpp>
#include <libtorrent/settings_pack.hpp>
#include <libtorrent/torrent_handle.hpp>
#include <libtorrent/torrent_info.hpp>
#include <libtorrent/torrent_status.hpp>
#include <libtorrent/upnp.hpp>
#include <libtorrent/write_resume_data.hpp>

namespace lt = libtorrent;

namespace {

// App error category for errors set through nativeSetTorrentError (TorrentErrorCode).
const int APP_ERROR_CATEGORY = 100;
// Resume data of torrents with metadata is saved this often, if it changed.
const std::chrono::seconds SAVE_INTERVAL(30);

// App state codes (TorrentState).
enum {
    STATE_CHECKING = 0, STATE_METADATA = 1, STATE_DOWNLOADING = 2, STATE_PAUSED = 3,
    STATE_FINISHED = 4, STATE_SEEDING = 5, STATE_ERROR = 7, STATE_UPLOAD_MODE = 8
};

std::unique_ptr<lt::session> session;
// Folder holding <hash>.resume and <hash>.torrent files.
std::string stateDir;

jclass torrentIdClass, torrentClass, removeOperationClass, peerClass, trackerClass, arrayListClass, stringClass;
jmethodID torrentIdCtor, torrentCtor, torrentEmptyCtor, removeOperationCtor, removeOperationGetHash, peerCtor,
        trackerCtor, arrayListCtor, arrayListAdd;

jobject storage, listener;
jmethodID scheduleRemoveOperation, getScheduledRemoveOperations;
jmethodID onMetaDataDownloadStart, onMetaDataReceived, onTorrentFinished, onTorrentError;

std::map<jlong, lt::torrent_handle> torrents;
jlong nextId = 1;
// Errors set by the app (category 100), cleared by resume.
std::map<jlong, int> appErrors;
// Torrents brought back by restore: libtorrent reports them finished again once checked.
std::set<jlong> restored;
std::chrono::steady_clock::time_point lastSave;

jclass globalClass(JNIEnv *env, const char *name) {
    jclass local = env->FindClass(name);
    jclass global = static_cast<jclass>(env->NewGlobalRef(local));
    env->DeleteLocalRef(local);
    return global;
}

std::string toString(JNIEnv *env, jstring value) {
    if (value == nullptr) {
        return std::string();
    }
    const char *chars = env->GetStringUTFChars(value, nullptr);
    std::string result(chars);
    env->ReleaseStringUTFChars(value, chars);
    return result;
}

jlong findId(lt::torrent_handle const &handle) {
    for (auto const &entry : torrents) {
        if (entry.second == handle) {
            return entry.first;
        }
    }
    return -1;
}

lt::torrent_handle findHandle(jlong id) {
    auto it = torrents.find(id);
    return it == torrents.end() ? lt::torrent_handle() : it->second;
}

std::string hexHash(lt::torrent_handle const &handle) {
    std::ostringstream out;
    out << handle.info_hashes().get_best();
    return out.str();
}

std::string statePath(lt::torrent_handle const &handle, const char *suffix) {
    return stateDir + "/" + hexHash(handle) + suffix;
}

bool writeFile(std::string const &path, std::vector<char> const &data) {
    std::ofstream out(path, std::ios::binary | std::ios::trunc);
    out.write(data.data(), data.size());
    return bool(out);
}

void requestSave(lt::torrent_handle const &handle) {
    if (handle.torrent_file()) {
        handle.save_resume_data(lt::torrent_handle::save_info_dict);
    }
}

int errorCategory(lt::error_code const &error) {
    boost::system::error_category const &category = error.category();
    if (category == lt::libtorrent_category()) {
        return 4;
    }
    if (category == boost::system::system_category() || category == boost::system::generic_category()) {
        return 3;
    }
    if (category == lt::upnp_category()) {
        return 5;
    }
    if (category == lt::i2p_category()) {
        return 6;
    }
    return 1;
}

jobject newTorrentId(JNIEnv *env, jlong id) {
    return env->NewObject(torrentIdClass, torrentIdCtor, id);
}

jobject newTorrent(JNIEnv *env, jlong id, lt::torrent_status const &status) {
    int state;
    int category = 0;
    int code = 0;
    auto appError = appErrors.find(id);
    if (appError != appErrors.end()) {
        state = STATE_ERROR;
        category = APP_ERROR_CATEGORY;
        code = appError->second;
    } else if (status.errc) {
        state = STATE_ERROR;
        category = errorCategory(status.errc);
        code = status.errc.value();
    } else if (status.flags & lt::torrent_flags::paused) {
        state = STATE_PAUSED;
    } else if (status.flags & lt::torrent_flags::upload_mode) {
        state = STATE_UPLOAD_MODE;
    } else {
        switch (status.state) {
            case lt::torrent_status::checking_files:
            case lt::torrent_status::checking_resume_data:
                state = STATE_CHECKING;
                break;
            case lt::torrent_status::downloading_metadata:
                state = STATE_METADATA;
                break;
            case lt::torrent_status::finished:
                state = STATE_FINISHED;
                break;
            case lt::torrent_status::seeding:
                state = STATE_SEEDING;
                break;
            default:
                state = STATE_DOWNLOADING;
                break;
        }
    }
    jobject torrentId = newTorrentId(env, id);
    jstring name = env->NewStringUTF(status.name.c_str());
    jstring savePath = env->NewStringUTF(status.save_path.c_str());
    jobject torrent = env->NewObject(torrentClass, torrentCtor, torrentId, name, savePath, state, category, code,
            (jlong) status.total_wanted, (jlong) status.total_wanted_done, (jint) (status.progress_ppm / 10000),
            status.num_seeds, status.list_seeds, status.num_peers, status.list_peers,
            (jlong) status.download_payload_rate, (jlong) status.upload_payload_rate,
            (jlong) status.all_time_download, (jlong) status.all_time_upload);
    env->DeleteLocalRef(torrentId);
    env->DeleteLocalRef(name);
    env->DeleteLocalRef(savePath);
    return torrent;
}

jobjectArray newStringArray(JNIEnv *env, std::vector<std::string> const &values) {
    jobjectArray result = env->NewObjectArray(values.size(), stringClass, nullptr);
    for (std::size_t i = 0; i < values.size(); ++i) {
        jstring value = env->NewStringUTF(values[i].c_str());
        env->SetObjectArrayElement(result, i, value);
        env->DeleteLocalRef(value);
    }
    return result;
}

void callListener(JNIEnv *env, jmethodID method, jlong id, jstring first = nullptr, jstring second = nullptr) {
    if (listener == nullptr) {
        return;
    }
    jobject torrentId = newTorrentId(env, id);
    env->CallVoidMethod(listener, method, torrentId, first, second);
    env->DeleteLocalRef(torrentId);
}

void callErrorListener(JNIEnv *env, jlong id, lt::error_code const &error) {
    if (listener == nullptr) {
        return;
    }
    jobject torrentId = newTorrentId(env, id);
    env->CallVoidMethod(listener, onTorrentError, torrentId, errorCategory(error), error.value());
    env->DeleteLocalRef(torrentId);
}

// Hex hashes whose files wait in the remove queue; such torrents are not restored.
std::set<std::string> scheduledRemovals(JNIEnv *env) {
    std::set<std::string> hashes;
    if (storage == nullptr) {
        return hashes;
    }
    jobjectArray operations = static_cast<jobjectArray>(env->CallObjectMethod(storage, getScheduledRemoveOperations));
    if (env->ExceptionCheck() || operations == nullptr) {
        return hashes;
    }
    for (jsize i = 0; i < env->GetArrayLength(operations); ++i) {
        jobject operation = env->GetObjectArrayElement(operations, i);
        jstring hash = static_cast<jstring>(env->CallObjectMethod(operation, removeOperationGetHash));
        hashes.insert(toString(env, hash));
        env->DeleteLocalRef(hash);
        env->DeleteLocalRef(operation);
    }
    return hashes;
}

// "file:" URLs name a local path; %XX escapes are decoded.
std::string localPath(std::string const &uri) {
    if (uri.compare(0, 5, "file:") != 0) {
        return uri;
    }
    std::string path = uri.substr(uri.compare(0, 7, "file://") == 0 ? 7 : 5);
    std::string result;
    for (std::size_t i = 0; i < path.size(); ++i) {
        if (path[i] == '%' && i + 2 < path.size()) {
            result += static_cast<char>(std::stoi(path.substr(i + 1, 2), nullptr, 16));
            i += 2;
        } else {
            result += path[i];
        }
    }
    return result;
}

jlong addHandle(lt::torrent_handle const &handle) {
    jlong id = findId(handle);
    if (id < 0) {
        id = nextId++;
        torrents[id] = handle;
    }
    return id;
}

void handleAlert(JNIEnv *env, lt::alert *alert) {
    if (auto *saved = lt::alert_cast<lt::save_resume_data_alert>(alert)) {
        jlong id = findId(saved->handle);
        if (id < 0) {
            return;
        }
        lt::add_torrent_params params = saved->params;
        // A torrent paused by an app error comes back running; the app checks its policies again at start.
        if (appErrors.count(id) > 0) {
            params.flags &= ~lt::torrent_flags::paused;
            params.flags |= lt::torrent_flags::auto_managed;
        }
        writeFile(statePath(saved->handle, ".resume"), lt::write_resume_data_buf(params));
    } else if (auto *received = lt::alert_cast<lt::metadata_received_alert>(alert)) {
        jlong id = findId(received->handle);
        if (id < 0) {
            return;
        }
        std::string path = statePath(received->handle, ".torrent");
        lt::add_torrent_params params;
        params.ti = std::make_shared<lt::torrent_info>(*received->handle.torrent_file());
        writeFile(path, lt::write_torrent_file_buf(params, lt::write_flags::allow_missing_piece_layer));
        requestSave(received->handle);
        jstring name = env->NewStringUTF(params.ti->name().c_str());
        jstring file = env->NewStringUTF(path.c_str());
        callListener(env, onMetaDataReceived, id, name, file);
        env->DeleteLocalRef(name);
        env->DeleteLocalRef(file);
    } else if (auto *finished = lt::alert_cast<lt::torrent_finished_alert>(alert)) {
        jlong id = findId(finished->handle);
        if (id < 0) {
            return;
        }
        requestSave(finished->handle);
        // A restored torrent that was complete already is reported once after its check.
        if (restored.erase(id) > 0 && finished->handle.status().total_payload_download == 0) {
            return;
        }
        callListener(env, onTorrentFinished, id);
    } else if (auto *failed = lt::alert_cast<lt::torrent_error_alert>(alert)) {
        jlong id = findId(failed->handle);
        if (id >= 0) {
            callErrorListener(env, id, failed->error);
        }
    }
}

void applySettings(lt::settings_pack const &pack) {
    if (session) {
        session->apply_settings(pack);
    }
}

} // namespace

#define JNI_METHOD(type, name) extern "C" JNIEXPORT type JNICALL Java_megabyte_tdm_torrentmanager_TorrentManagerJni_##name
// libtorrent reports misuse (e.g. of a removed handle) with exceptions, which must not reach the JVM.
#define GUARDED(...) try { __VA_ARGS__ } catch (std::exception const &) {}

JNI_METHOD(void, nativeInitLibrary)(JNIEnv *env, jclass, jstring appPath, jstring torrentIdName,
        jstring torrentName, jstring removeOperationName, jstring peerName, jstring trackerName) {
    torrentIdClass = globalClass(env, toString(env, torrentIdName).c_str());
    torrentClass = globalClass(env, toString(env, torrentName).c_str());
    removeOperationClass = globalClass(env, toString(env, removeOperationName).c_str());
    peerClass = globalClass(env, toString(env, peerName).c_str());
    trackerClass = globalClass(env, toString(env, trackerName).c_str());
    arrayListClass = globalClass(env, "java/util/ArrayList");
    stringClass = globalClass(env, "java/lang/String");
    torrentIdCtor = env->GetMethodID(torrentIdClass, "<init>", "(J)V");
    torrentCtor = env->GetMethodID(torrentClass, "<init>",
            "(Lmegabyte/tdm/torrentmanager/pojo/TorrentId;Ljava/lang/String;Ljava/lang/String;IIIJJIIIIIJJJJ)V");
    torrentEmptyCtor = env->GetMethodID(torrentClass, "<init>", "()V");
    removeOperationCtor = env->GetMethodID(removeOperationClass, "<init>", "(Ljava/lang/String;Ljava/util/List;)V");
    removeOperationGetHash = env->GetMethodID(removeOperationClass, "getHash", "()Ljava/lang/String;");
    peerCtor = env->GetMethodID(peerClass, "<init>", "(Ljava/lang/String;JJ)V");
    trackerCtor = env->GetMethodID(trackerClass, "<init>", "(Ljava/lang/String;)V");
    arrayListCtor = env->GetMethodID(arrayListClass, "<init>", "()V");
    arrayListAdd = env->GetMethodID(arrayListClass, "add", "(Ljava/lang/Object;)Z");
    if (env->ExceptionCheck()) {
        return;
    }

    stateDir = toString(env, appPath) + "/torrents";
    mkdir(stateDir.c_str(), 0700);

    // Nothing is announced beyond the torrents' own peers until nativeSetProtocols turns it on.
    lt::settings_pack pack;
    pack.set_int(lt::settings_pack::alert_mask, lt::alert_category::status | lt::alert_category::error
            | lt::alert_category::storage);
    pack.set_bool(lt::settings_pack::enable_dht, false);
    pack.set_bool(lt::settings_pack::enable_lsd, false);
    pack.set_bool(lt::settings_pack::enable_upnp, false);
    pack.set_bool(lt::settings_pack::enable_natpmp, false);
    session.reset(new lt::session(lt::session_params(pack)));
    lastSave = std::chrono::steady_clock::now();
}

JNI_METHOD(jlongArray, nativeRestoreTorrentSession)(JNIEnv *env, jobject, jstring saveDir) {
    std::vector<jlong> ids;
    std::set<std::string> removals = scheduledRemovals(env);
    std::string defaultSaveDir = toString(env, saveDir);
    DIR *dir = opendir(stateDir.c_str());
    for (dirent *entry = dir ? readdir(dir) : nullptr; entry != nullptr; entry = readdir(dir)) {
        std::string fileName = entry->d_name;
        std::size_t suffix = fileName.rfind(".resume");
        if (suffix == std::string::npos || suffix + 7 != fileName.size()
                || removals.count(fileName.substr(0, suffix)) > 0) {
            continue;
        }
        std::ifstream in(stateDir + "/" + fileName, std::ios::binary);
        std::vector<char> data((std::istreambuf_iterator<char>(in)), std::istreambuf_iterator<char>());
        lt::error_code error;
        lt::add_torrent_params params = lt::read_resume_data(data, error);
        if (error) {
            continue;
        }
        // ON_APPLICATION_START may come twice: a torrent in the session already is kept as it is.
        lt::torrent_handle existing = session->find_torrent(params.info_hashes.get_best());
        if (existing.is_valid() && findId(existing) >= 0) {
            ids.push_back(findId(existing));
            continue;
        }
        if (params.save_path.empty()) {
            params.save_path = defaultSaveDir;
        }
        lt::torrent_handle handle = session->add_torrent(std::move(params), error);
        if (!error) {
            jlong id = addHandle(handle);
            restored.insert(id);
            ids.push_back(id);
        }
    }
    if (dir) {
        closedir(dir);
    }
    jlongArray result = env->NewLongArray(ids.size());
    env->SetLongArrayRegion(result, 0, ids.size(), ids.data());
    return result;
}

JNI_METHOD(jlong, nativeAddTorrent)(JNIEnv *env, jobject, jstring source, jstring saveDir) {
    std::string uri = toString(env, source);
    lt::add_torrent_params params;
    lt::error_code error;
    try {
        if (uri.compare(0, 7, "magnet:") == 0) {
            params = lt::parse_magnet_uri(uri, error);
        } else {
            params = lt::load_torrent_file(localPath(uri));
        }
    } catch (std::exception const &) {
        return -1;
    }
    if (error) {
        return -1;
    }
    params.save_path = toString(env, saveDir);
    params.flags &= ~lt::torrent_flags::paused;
    lt::torrent_handle handle = session->add_torrent(std::move(params), error);
    if (error || !handle.is_valid()) {
        return -1;
    }
    jlong id = addHandle(handle);
    if (handle.torrent_file()) {
        requestSave(handle);
    } else {
        callListener(env, onMetaDataDownloadStart, id, source);
    }
    return id;
}

JNI_METHOD(void, nativePauseTorrent)(JNIEnv *, jobject, jlong id, jboolean graceful) {
    GUARDED(
        lt::torrent_handle handle = findHandle(id);
        handle.unset_flags(lt::torrent_flags::auto_managed);
        handle.pause(graceful ? lt::torrent_handle::graceful_pause : lt::pause_flags_t{});
        requestSave(handle);
    )
}

JNI_METHOD(void, nativeResumeTorrent)(JNIEnv *, jobject, jlong id) {
    GUARDED(
        lt::torrent_handle handle = findHandle(id);
        appErrors.erase(id);
        handle.clear_error();
        handle.set_flags(lt::torrent_flags::auto_managed);
        handle.resume();
        requestSave(handle);
    )
}

JNI_METHOD(void, nativeRemoveTorrent)(JNIEnv *env, jobject, jlong id, jboolean removeData) {
    lt::torrent_handle handle = findHandle(id);
    if (!handle.is_valid()) {
        return;
    }
    std::vector<std::string> paths;
    GUARDED(
        std::shared_ptr<const lt::torrent_info> info = handle.torrent_file();
        if (removeData && info) {
            std::string savePath = handle.status(lt::torrent_handle::query_save_path).save_path;
            lt::file_storage const &files = info->files();
            for (lt::file_index_t i(0); i < files.end_file(); ++i) {
                paths.push_back(files.file_path(i, savePath));
            }
            // A multi-file torrent also leaves its own folder behind.
            if (files.file_path(lt::file_index_t(0)) != files.file_name(lt::file_index_t(0))) {
                paths.push_back(savePath + "/" + files.name());
            }
        }
        paths.push_back(statePath(handle, ".resume"));
        paths.push_back(statePath(handle, ".torrent"));
        std::string hash = hexHash(handle);
        session->remove_torrent(handle);
        torrents.erase(id);
        appErrors.erase(id);
        restored.erase(id);
        if (storage != nullptr) {
            jobject list = env->NewObject(arrayListClass, arrayListCtor);
            for (std::string const &path : paths) {
                jstring value = env->NewStringUTF(path.c_str());
                env->CallBooleanMethod(list, arrayListAdd, value);
                env->DeleteLocalRef(value);
            }
            jstring hexString = env->NewStringUTF(hash.c_str());
            jobject operation = env->NewObject(removeOperationClass, removeOperationCtor, hexString, list);
            env->CallVoidMethod(storage, scheduleRemoveOperation, operation);
            env->DeleteLocalRef(operation);
            env->DeleteLocalRef(hexString);
            env->DeleteLocalRef(list);
        }
    )
}

JNI_METHOD(void, nativeSetTorrentError)(JNIEnv *, jobject, jlong id, jint category, jint code) {
    GUARDED(
        lt::torrent_handle handle = findHandle(id);
        if (handle.is_valid() && category == APP_ERROR_CATEGORY) {
            appErrors[id] = code;
            handle.unset_flags(lt::torrent_flags::auto_managed);
            handle.pause();
        }
    )
}

JNI_METHOD(jboolean, nativeHasMetaData)(JNIEnv *, jobject, jlong id) {
    GUARDED(return findHandle(id).torrent_file() != nullptr;)
    return false;
}

JNI_METHOD(jstring, nativeMakeMagnetUri)(JNIEnv *env, jobject, jlong id) {
    std::string uri;
    GUARDED(uri = lt::make_magnet_uri(findHandle(id));)
    return env->NewStringUTF(uri.c_str());
}

JNI_METHOD(jobject, nativeGetTorrent)(JNIEnv *env, jobject, jlong id) {
    GUARDED(return newTorrent(env, id, findHandle(id).status());)
    return env->NewObject(torrentClass, torrentEmptyCtor);
}

JNI_METHOD(jobjectArray, nativeGetTorrents)(JNIEnv *env, jobject) {
    std::vector<std::pair<jlong, lt::torrent_status>> statuses;
    for (auto const &entry : torrents) {
        GUARDED(statuses.emplace_back(entry.first, entry.second.status());)
    }
    jobjectArray result = env->NewObjectArray(statuses.size(), torrentClass, nullptr);
    for (std::size_t i = 0; i < statuses.size(); ++i) {
        jobject torrent = newTorrent(env, statuses[i].first, statuses[i].second);
        env->SetObjectArrayElement(result, i, torrent);
        env->DeleteLocalRef(torrent);
    }
    return result;
}

JNI_METHOD(jobjectArray, nativeGetPeers)(JNIEnv *env, jobject, jlong id) {
    std::vector<lt::peer_info> peers;
    GUARDED(findHandle(id).get_peer_info(peers);)
    jobjectArray result = env->NewObjectArray(peers.size(), peerClass, nullptr);
    for (std::size_t i = 0; i < peers.size(); ++i) {
        jstring address = env->NewStringUTF(peers[i].ip.address().to_string().c_str());
        jobject peer = env->NewObject(peerClass, peerCtor, address, (jlong) peers[i].down_speed,
                (jlong) peers[i].up_speed);
        env->SetObjectArrayElement(result, i, peer);
        env->DeleteLocalRef(peer);
        env->DeleteLocalRef(address);
    }
    return result;
}

JNI_METHOD(jobjectArray, nativeGetTrackers)(JNIEnv *env, jobject, jlong id) {
    std::vector<lt::announce_entry> trackers;
    GUARDED(trackers = findHandle(id).trackers();)
    jobjectArray result = env->NewObjectArray(trackers.size(), trackerClass, nullptr);
    for (std::size_t i = 0; i < trackers.size(); ++i) {
        jstring url = env->NewStringUTF(trackers[i].url.c_str());
        jobject tracker = env->NewObject(trackerClass, trackerCtor, url);
        env->SetObjectArrayElement(result, i, tracker);
        env->DeleteLocalRef(tracker);
        env->DeleteLocalRef(url);
    }
    return result;
}

JNI_METHOD(jobjectArray, nativeGetTorrentFiles)(JNIEnv *env, jobject, jlong id) {
    std::vector<std::string> paths;
    GUARDED(
        std::shared_ptr<const lt::torrent_info> info = findHandle(id).torrent_file();
        if (info) {
            lt::file_storage const &files = info->files();
            for (lt::file_index_t i(0); i < files.end_file(); ++i) {
                if (!files.pad_file_at(i)) {
                    paths.push_back(files.file_path(i));
                }
            }
        }
    )
    return newStringArray(env, paths);
}

// The app's file index is the position among the files without pad files, as nativeGetTorrentFiles lists them.
lt::file_index_t realFileIndex(lt::torrent_handle const &handle, int fileId) {
    std::shared_ptr<const lt::torrent_info> info = handle.torrent_file();
    if (!info) {
        return lt::file_index_t(fileId);
    }
    lt::file_storage const &files = info->files();
    for (lt::file_index_t i(0); i < files.end_file(); ++i) {
        if (!files.pad_file_at(i) && fileId-- == 0) {
            return i;
        }
    }
    return files.end_file();
}

JNI_METHOD(jint, nativeGetTorrentFilePriority)(JNIEnv *, jobject, jlong id, jint fileId) {
    GUARDED(
        lt::torrent_handle handle = findHandle(id);
        return static_cast<std::uint8_t>(handle.file_priority(realFileIndex(handle, fileId)));
    )
    return 0;
}

JNI_METHOD(void, nativeSetTorrentFilePriority)(JNIEnv *, jobject, jlong id, jint fileId, jint priority) {
    GUARDED(
        lt::torrent_handle handle = findHandle(id);
        lt::file_index_t file = realFileIndex(handle, fileId);
        lt::download_priority_t wanted(static_cast<std::uint8_t>(priority));
        handle.file_priority(file, wanted);
        // libtorrent applies it on its disk thread; the files screen reads it back at once.
        for (int i = 0; i < 200 && handle.file_priority(file) != wanted; ++i) {
            std::this_thread::sleep_for(std::chrono::milliseconds(5));
        }
        requestSave(handle);
    )
}

JNI_METHOD(void, nativeSetTorrentStorage)(JNIEnv *env, jobject, jobject store) {
    if (storage != nullptr) {
        env->DeleteGlobalRef(storage);
    }
    storage = env->NewGlobalRef(store);
    jclass type = env->GetObjectClass(store);
    scheduleRemoveOperation = env->GetMethodID(type, "scheduleRemoveOperation",
            "(Lmegabyte/tdm/torrentmanager/pojo/TorrentRemoveOperation;)V");
    getScheduledRemoveOperations = env->GetMethodID(type, "getScheduledRemoveOperations",
            "()[Lmegabyte/tdm/torrentmanager/pojo/TorrentRemoveOperation;");
    env->DeleteLocalRef(type);
}

JNI_METHOD(void, nativeSetTorrentEventListener)(JNIEnv *env, jobject, jobject eventListener) {
    if (listener != nullptr) {
        env->DeleteGlobalRef(listener);
    }
    listener = env->NewGlobalRef(eventListener);
    jclass type = env->GetObjectClass(eventListener);
    onMetaDataDownloadStart = env->GetMethodID(type, "onMetaDataDownloadStart",
            "(Lmegabyte/tdm/torrentmanager/pojo/TorrentId;Ljava/lang/String;)V");
    onMetaDataReceived = env->GetMethodID(type, "onMetaDataReceived",
            "(Lmegabyte/tdm/torrentmanager/pojo/TorrentId;Ljava/lang/String;Ljava/lang/String;)V");
    onTorrentFinished = env->GetMethodID(type, "onTorrentFinished", "(Lmegabyte/tdm/torrentmanager/pojo/TorrentId;)V");
    onTorrentError = env->GetMethodID(type, "onTorrentError", "(Lmegabyte/tdm/torrentmanager/pojo/TorrentId;II)V");
    env->DeleteLocalRef(type);
}

JNI_METHOD(jboolean, nativeBindListenPort)(JNIEnv *, jobject, jint port) {
    lt::settings_pack pack;
    std::string portText = std::to_string(port);
    pack.set_str(lt::settings_pack::listen_interfaces, "0.0.0.0:" + portText + ",[::]:" + portText);
    applySettings(pack);
    return session != nullptr;
}

JNI_METHOD(void, nativeSetCacheSize)(JNIEnv *, jobject, jint megabytes) {
    // The setting is in MB; libtorrent counts its cache in 16 KiB blocks.
    lt::settings_pack pack;
    pack.set_int(lt::settings_pack::cache_size, megabytes * 64);
    applySettings(pack);
}

JNI_METHOD(void, nativeSetEncryptionPolicy)(JNIEnv *, jobject, jint policy) {
    // The app's codes 0, 1, 2 are pe_forced, pe_enabled, pe_disabled.
    lt::settings_pack pack;
    pack.set_int(lt::settings_pack::out_enc_policy, policy);
    pack.set_int(lt::settings_pack::in_enc_policy, policy);
    applySettings(pack);
}

JNI_METHOD(void, nativeSetProxy)(JNIEnv *env, jobject, jstring host, jint port, jstring user, jstring password,
        jint type) {
    // The app's ProxyType values 1..5 are socks4, socks5, socks5_pw, http, http_pw.
    lt::settings_pack pack;
    pack.set_int(lt::settings_pack::proxy_type, type);
    pack.set_str(lt::settings_pack::proxy_hostname, toString(env, host));
    pack.set_int(lt::settings_pack::proxy_port, port);
    pack.set_str(lt::settings_pack::proxy_username, toString(env, user));
    pack.set_str(lt::settings_pack::proxy_password, toString(env, password));
    applySettings(pack);
}

JNI_METHOD(void, nativeDisableProxy)(JNIEnv *, jobject) {
    lt::settings_pack pack;
    pack.set_int(lt::settings_pack::proxy_type, lt::settings_pack::none);
    applySettings(pack);
}

JNI_METHOD(void, nativeSetProtocols)(JNIEnv *, jobject, jboolean dht, jboolean utp, jboolean lsd, jboolean upnp,
        jboolean natPmp) {
    lt::settings_pack pack;
    pack.set_bool(lt::settings_pack::enable_dht, dht);
    pack.set_bool(lt::settings_pack::enable_outgoing_utp, utp);
    pack.set_bool(lt::settings_pack::enable_incoming_utp, utp);
    pack.set_bool(lt::settings_pack::enable_lsd, lsd);
    pack.set_bool(lt::settings_pack::enable_upnp, upnp);
    pack.set_bool(lt::settings_pack::enable_natpmp, natPmp);
    applySettings(pack);
}

JNI_METHOD(void, nativeSetLimits)(JNIEnv *, jobject, jint upRate, jint downRate, jint connections,
        jint activeDownloads, jint activeSeeds) {
    // Rates come in kB/s, 0 meaning no limit.
    lt::settings_pack pack;
    pack.set_int(lt::settings_pack::upload_rate_limit, upRate * 1024);
    pack.set_int(lt::settings_pack::download_rate_limit, downRate * 1024);
    pack.set_int(lt::settings_pack::connections_limit, connections);
    pack.set_int(lt::settings_pack::active_downloads, activeDownloads);
    pack.set_int(lt::settings_pack::active_seeds, activeSeeds);
    applySettings(pack);
}

JNI_METHOD(void, nativeGiveRunSlice)(JNIEnv *env, jobject) {
    if (!session) {
        return;
    }
    std::chrono::steady_clock::time_point now = std::chrono::steady_clock::now();
    if (now - lastSave >= SAVE_INTERVAL) {
        lastSave = now;
        for (auto const &entry : torrents) {
            GUARDED(
                if (entry.second.torrent_file()) {
                    entry.second.save_resume_data(lt::torrent_handle::save_info_dict
                            | lt::torrent_handle::only_if_modified);
                }
            )
        }
    }
    std::vector<lt::alert *> alerts;
    session->pop_alerts(&alerts);
    for (lt::alert *alert : alerts) {
        GUARDED(handleAlert(env, alert);)
        if (env->ExceptionCheck()) {
            return;
        }
    }
}
