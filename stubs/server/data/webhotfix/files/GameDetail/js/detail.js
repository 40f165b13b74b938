document.addEventListener("DOMContentLoaded", function () {
    var params = new URLSearchParams(location.search);
    document.getElementById("detail").textContent = "游戏详情 " + (params.get("gameId") || "");
});
