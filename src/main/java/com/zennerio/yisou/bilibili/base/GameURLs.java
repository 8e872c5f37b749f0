package com.zennerio.yisou.bilibili.base;

/*
 *      用于获取游戏地址
 * */
public class GameURLs {

  //游戏地址
  private static String _url;

  /*
  *     获取游戏地址
  * */
  public static String getUrl() {

    if (_url == null) {
      _url = "http://203.0.113.10:7000/index.html";
      _url = "https://static.game.example/monawa/index.html";
    }

    return _url;
  }
}
