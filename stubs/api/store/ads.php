[{"img":"http://127.0.0.1:8000/img/ad.png","url":"http://127.0.0.1:8000/api/store/"}]
