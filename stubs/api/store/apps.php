[{"name":"Chess","img":"http://127.0.0.1:8000/img/chess.png","app_url":"apks/chess.apk","coming_soon":0},
{"name":"Notes","img":"http://127.0.0.1:8000/img/notes.png","app_url":"apks/notes.apk","coming_soon":0},
{"name":"Radio","img":"http://127.0.0.1:8000/img/radio.png","app_url":"apks/radio.apk","coming_soon":1}]
