// The page side of the app's Cordova bridge (what cordova.js does in the app's real pages): the
// secret from prompt("gap_init:"), calls through window._cordovaNative.exec, and the answers that
// come back either from exec itself or as cordova.callbackFromNative(...) run by the app.
(function () {
    var secret = +prompt('', 'gap_init:3');
    var callbacks = {};
    var serial = 0;
    window.cordova = {
        callbackFromNative: function (id, ok, status, args, keep) {
            var cb = callbacks[id];
            if (cb) {
                cb(ok, args[0]);
                if (!keep) {
                    delete callbacks[id];
                }
            }
        },
        exec: function (done, service, action, args) {
            var id = service + (++serial);
            callbacks[id] = done;
            decode(window._cordovaNative.exec(secret, service, action, id, JSON.stringify(args)));
        }
    };

    // "LEN MSG" messages: J<script>, or S|F, keep flag, status, callback id and payload.
    function decode(all) {
        while (all && all !== '*') {
            var sp = all.indexOf(' ');
            var len = +all.slice(0, sp);
            var msg = all.substr(sp + 1, len);
            all = all.slice(sp + 1 + len);
            if (msg.charAt(0) === 'J') {
                eval(msg.slice(1));
                continue;
            }
            var s1 = msg.indexOf(' ', 2);
            var s2 = msg.indexOf(' ', s1 + 1);
            var p = msg.slice(s2 + 1);
            var kind = p.charAt(0);
            var payload = kind === 's' ? p.slice(1) : kind === 'n' ? +p.slice(1)
                : p === 'T' ? true : p === 'F' ? false : p === 'N' ? null : JSON.parse(p);
            cordova.callbackFromNative(msg.slice(s1 + 1, s2), msg.charAt(0) === 'S', +msg.slice(2, s1), [payload], msg.charAt(1) === '1');
        }
    }
})();
