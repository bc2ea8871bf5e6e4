/*
 * Keeps one TCP connection through TcpRequest, encodes outgoing quote requests and routes decoded
 * replies to the receivers that asked for them. addEvent picks an encoder by event type and files
 * the receiver in one of three registries: a subscription list, a map from wind code to one-shot
 * receivers, and a rank-list queue. TcpRequest hands each raw packet back to
 * OnTcpProcessorReceived, which reads the length and head and unpacks compressed packets. It then
 * passes the packet to analysisData, which decodes by head and notifies the matching registry.
 * While MainUIActivity.monitoringNetWork is set, both directions append a NetCallerModel record to
 * a list shared through MainUIActivity.
 */
package network;

import activity.MainUIActivity;

import data.network.TcpRequestEvent;

import datamodel.network.DecodeData;
import datamodel.network.EncodeData;
import datamodel.network.ITcpRequestEvent;
import datamodel.network.KLineData;
import datamodel.network.ReadPacketData;
import datamodel.network.ServerList;
import datamodel.network.SpeedConst;
import datamodel.network.TrendData;
import datamodel.speed.NewKLineData;
import datamodel.speed.NewTrendData;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import listener.ITcpDataReceiver;
import listener.ITcpListener;
import listener.ITcpProcessorListener;

import network.model.NetCallerModel;

import util.Assist;
import util.TimeHelper;

import zlib.ZipUtil;

/*************************************************************
 * 功能：Socket管理类
 * 说明：主要完成Socket数据的解析和分发
 *************************************************************
 */
public class TcpProcessor implements ITcpProcessorListener {

    /**
     * Created by the no-argument getInstance and connected to the "Speed" entry of ServerList.
     */
    private static TcpProcessor _tcpProcessor;
    /**
     * Created by getInstance(host). The host is used only on the first call; later calls return
     * the existing instance whatever address they pass.
     */
    private static TcpProcessor _tcpWidgetProcessor;
    /**
     * Created by getInstance(host, type). The type is ignored, and the host matters only on the
     * first call.
     */
    private static TcpProcessor _tcpSmallWidgetProcessor;
    /**
     * True after start and false after stop. It records only whether start was called; isConnect
     * asks TcpRequest for the real link state.
     */
    public boolean isStart = false;
    public String MAIN_TCP_SERVER = "";
    private TcpRequest _tcpRequest;
    /**
     * Receivers of push and mask data. Newer receivers are inserted at index 0, so they are
     * notified first. A receiver leaves on an unsubscribe-only event, or when its mask callback
     * throws in noticeSubReceiver.
     */
    private Vector _subReceivers = new Vector();
    /**
     * Maps a wind code to a Vector of receivers waiting for a trend or K-line reply. A receiver is
     * dropped once its callback returns true.
     */
    private Hashtable _onceReceivers = new Hashtable();     //一次性的，只响应一次就不再响应的
    /**
     * Receivers of rank-list and head-21 replies. Each is removed after it reports success or
     * throws, so it gets a further reply only by sending a new request.
     */
    private Vector _rankListReceivers = new Vector();//板块排行接收器

    private TcpProcessor() {
        // TcpRequest must exist before start, because start hands it the server address and this
        // instance as the packet listener.
        _tcpRequest = new TcpRequest();
        MAIN_TCP_SERVER = ServerList.getInstance().getServer("Speed");
        start(MAIN_TCP_SERVER);
    }

    /**
     * Not stored in any static field, so each call opens a separate connection.
     */
    public TcpProcessor(String hostAddress) {
        _tcpRequest = new TcpRequest();
        start(hostAddress);
    }

    public void setTcpListener(ITcpListener listener) {

        _tcpRequest.setTcpListener(listener);
    }

    public static TcpProcessor getInstance() {
        if (_tcpProcessor == null) {
            _tcpProcessor = new TcpProcessor();
        }

        return _tcpProcessor;
    }

    public static TcpProcessor getInstance(String hostaddress) {
        if (_tcpWidgetProcessor == null) {
            _tcpWidgetProcessor = new TcpProcessor(hostaddress);
        }

        return _tcpWidgetProcessor;
    }

    public static TcpProcessor getInstance(String hostaddress, int type) {
        if (_tcpSmallWidgetProcessor == null) {
            _tcpSmallWidgetProcessor = new TcpProcessor(hostaddress);
        }

        return _tcpSmallWidgetProcessor;
    }

    public void ConnetThread(String hostaddress, int port) {
        // Joins host and port into one address, e.g. "host" and 8080 become "host:8080".
        start(hostaddress + ":" + port);
    }

    public void CloseServer() {
        stop();
    }

    public void start(String hostAddress) {

        // Passing this as the listener is what routes incoming packets to OnTcpProcessorReceived.
        _tcpRequest.start(hostAddress, this);
        isStart = true;
    }

    public void setPause(boolean state) {
        _tcpRequest.setPause(state);
    }

    public void stop() {

        _tcpRequest.exit();
        isStart = false;
    }

    /**
     * 加入一个新的响应请求
     *
     * @param evt
     */
    public void addEvent(TcpRequestEvent evt, NetCallerModel commonNetBaseModel) {
        // Stays null when no branch produces an encoding; in that case nothing is queued or
        // recorded, although the receiver may already be registered.
        byte[] bytes = null;
        ITcpRequestEvent event = evt.getEvent();

        if (event instanceof TcpRequestEvent.TcpSubRequestEvent) {
            TcpRequestEvent.TcpSubRequestEvent _event = (TcpRequestEvent.TcpSubRequestEvent) event;
            bytes = EncodeData.encodeMaskedCommitRequest(_event.getUnSubWindcodes(), _event.getSubWindcodes(), _event.getIndicators());
            // A request with unsubscribe codes but no subscribe codes removes the receiver and
            // empties all one-shot receivers. The rank-list queue is emptied only when it holds
            // more than 20 entries: 21 are cleared, 20 are kept.
            if (_event.getSubWindcodes() == null && _event.getUnSubWindcodes() != null) {
                _subReceivers.removeElement(evt.getReceiver());
                if (_rankListReceivers.size() > 20)
                    _rankListReceivers.clear();

                _onceReceivers.clear();
            } else {
                // Any other mix, including both arrays null, registers the receiver once.
                if (!_subReceivers.contains(evt.getReceiver())) {
                    _subReceivers.insertElementAt(evt.getReceiver(), 0);
                }
            }

            // Builds the description with every code followed by a comma, e.g. subscribe {A,B} and
            // no unsubscribe gives "订阅股票=A,B,|反订阅股票=".
            if (commonNetBaseModel != null && MainUIActivity.monitoringNetWork) {
                commonNetBaseModel.netCallerName = commonNetBaseModel.netCallerName + "|" + "订阅实时数据";
                commonNetBaseModel.description = "订阅股票=";
                if (_event.getSubWindcodes() != null) {
                    for (int i = 0; i < _event.getSubWindcodes().length; i++) {
                        commonNetBaseModel.description = commonNetBaseModel.description + _event.getSubWindcodes()[i] + ",";
                    }
                }
                commonNetBaseModel.description = commonNetBaseModel.description + "|" + "反订阅股票=";
                if (_event.getUnSubWindcodes() != null) {
                    for (int i = 0; i < _event.getUnSubWindcodes().length; i++) {
                        commonNetBaseModel.description = commonNetBaseModel.description + _event.getUnSubWindcodes()[i] + ",";
                    }
                }
            }


        } else if (event instanceof TcpRequestEvent.TcpRankListRequestEvent) {
            // The receiver is registered before encoding, whichever encoder is then chosen.
            if (!_rankListReceivers.contains(evt.getReceiver())) {
                _rankListReceivers.addElement(evt.getReceiver());
            }
            TcpRequestEvent.TcpRankListRequestEvent _event = (TcpRequestEvent.TcpRankListRequestEvent) event;
            // Without a code list only sector paging and sorting are sent. With codes, the longer
            // overload also passes the literal "windnet1" and the codes.
            if (_event.getWindcodes() == null) {
                bytes = EncodeData.encodePlatePriceRequest(_event.getSectorName(), _event.getPageSize(), _event.getPageNum(),
                        _event.getSortIndicator(), _event.getSortDirection(), _event.getRequestId());
            } else {
                bytes = EncodeData.encodePlatePriceRequest(_event.getSectorName(), "windnet1", _event.getPageSize(), _event.getPageNum(),
                        _event.getSortIndicator(), _event.getSortDirection(), _event.getWindcodes(), _event.getRequestId());
            }

            if (commonNetBaseModel != null && MainUIActivity.monitoringNetWork) {
                commonNetBaseModel.netCallerName = commonNetBaseModel.netCallerName + "|" + "版块排行";
                commonNetBaseModel.description = "SectorName=" + _event.getSectorName();
            }

        } else if (event instanceof TcpRequestEvent.TcpTrendLineRequestEvent) {
            TcpRequestEvent.TcpTrendLineRequestEvent _event = (TcpRequestEvent.TcpTrendLineRequestEvent) event;
            // Trend and K-line requests share this map under the same wind code. A receiver
            // waiting on a code therefore gets both reply kinds and must use the packet head to
            // tell them apart.
            Vector value = (Vector) _onceReceivers.get(_event.getWindCode());
            if (value == null) {
                value = new Vector();
                Assist.addKeyAndValue(_onceReceivers, _event.getWindCode(), value);
            }

            // Repeating a request from the same receiver does not add it twice.
            if (!value.contains(evt.getReceiver()))
                value.addElement(evt.getReceiver());

            bytes = EncodeData.encodeTrendLineRequest(_event.getWindCode(), _event.getStartTime());

            if (commonNetBaseModel != null && MainUIActivity.monitoringNetWork) {
                commonNetBaseModel.netCallerName = commonNetBaseModel.netCallerName + "|" + "版块排行";
                commonNetBaseModel.description = "windCode=" + _event.getWindCode();
            }

        } else if (event instanceof TcpRequestEvent.TcpKLineRequestEvent) {
            TcpRequestEvent.TcpKLineRequestEvent _event = (TcpRequestEvent.TcpKLineRequestEvent) event;
            Vector value = (Vector) _onceReceivers.get(_event.getWindCode());
            if (value == null) {
                value = new Vector();
                Assist.addKeyAndValue(_onceReceivers, _event.getWindCode(), value);
            }

            if (!value.contains(evt.getReceiver()))
                value.addElement(evt.getReceiver());

            bytes = EncodeData.encodeKLineRequest(_event.getWindCode(), _event.getStartDate(), _event.getEndDate());

        } else {

            // Any other event type is queued for rank-list replies without a duplicate check, and
            // it supplies its own bytes, which may be null.
            _rankListReceivers.addElement(evt.getReceiver());
            bytes = event.getBytes();
        }

        if (bytes != null) {
            _tcpRequest.addRequest(bytes);
        }

        if (bytes != null && MainUIActivity.monitoringNetWork) {
            // Every request sent here is recorded with netCallType 4, while analysisData records
            // replies as 5 or 6.
            monitorNetWork(commonNetBaseModel, bytes.length, 4);
        }

    }

    /**
     * Fills size, type, server URI and a "yyyy-MM-dd" date plus time, then appends to the shared
     * list, creating it on first use. A null model records nothing.
     */
    private void monitorNetWork(NetCallerModel commonNetBaseModel, int size, int netCallType) {

        if (commonNetBaseModel != null) {
            if (MainUIActivity.netCallerMoniterList == null) {
                MainUIActivity.netCallerMoniterList = new Vector<NetCallerModel>();

            }
            //额外的参数
            commonNetBaseModel.size = size;
            commonNetBaseModel.netCallType = netCallType;


            commonNetBaseModel.server = _tcpRequest.getServerUri();
            commonNetBaseModel.currentTime = TimeHelper.getInstance().getDate("yyyy-MM-dd") + " " + TimeHelper.getInstance().getTimeEx();

            MainUIActivity.netCallerMoniterList.add(commonNetBaseModel);

        }

    }

    /**
     * readObj is positioned just after the length and head. A head matching no branch is decoded
     * by nobody, but when monitoring it is still recorded with netCallType 5 and no description.
     */
    private void analysisData(int _packetHead, ReadPacketData readObj) {
        Vector value;
        NetCallerModel commonNetBaseModel = new NetCallerModel();
        int netCallType = 5;

        if (_packetHead == SpeedConst.LOGIN_INFO)
        {
            // Fields are read in order. The service code is read only when the user id equals
            // "windnet1", ignoring case, and the next int64 becomes TimeHelper's ticks only when
            // that code is 2.
            String userId = readObj.readString();
            if (Assist.equalsIgnoreCase("windnet1", userId)) {
                long serviceCode = readObj.readInt64();
                if (2L == serviceCode) {
                    TimeHelper.getInstance().setTicks(readObj.readInt64());
                }
            }
            commonNetBaseModel.description = "登陆成功";
        } else if (_packetHead == SpeedConst.REQUEST_PUSH_BACK)//实时数据
        {
            // Push data is recorded as type 6. A receiver that throws here is logged and kept,
            // unlike in noticeSubReceiver.
            netCallType = 6;
            value = DecodeData.decodeQuoteUpdateData(readObj);

            if (value != null) {
                for (int i = 0; i < _subReceivers.size(); i++) {
                    ITcpDataReceiver receiver = (ITcpDataReceiver) _subReceivers.elementAt(i);
                    try {
                        receiver.onSubDataRecived(value);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
            commonNetBaseModel.description = "旧版本推送协议";
        } else if (_packetHead == SpeedConst.RETURN_PUSH_DATA)//新的推送协议
        {

            netCallType = 6;
            // Same fan-out as the older push format; only the decoder differs.
            value = DecodeData.decodeNewQuoteUpdateData(readObj);
            if (value != null) {
                for (int i = 0; i < _subReceivers.size(); i++) {
                    ITcpDataReceiver receiver = (ITcpDataReceiver) _subReceivers.elementAt(i);
                    try {
                        receiver.onSubDataRecived(value);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
            commonNetBaseModel.description = "新版本推送数据";
        } else if (_packetHead == SpeedConst.REQ_MASKED_SUBUNSUB) {
            Vector valueIn = DecodeData.decodeSectorIndicators(readObj);
            // Goes through noticeSubReceiver, which calls onMaskDataReceived and drops any
            // receiver that throws.
            noticeSubReceiver(valueIn, _packetHead);
            commonNetBaseModel.description = "实时数据";
        }else if (_packetHead == SpeedConst.REQUEST_DAY_KLINE) {
            KLineData kLine = DecodeData.decodeDayKLineData(readObj);
            // Routed to the one-shot receivers registered under the wind code taken from the
            // decoded K-line.
            noticeOnceReceiver(kLine, kLine.pickWindCode(), _packetHead);
            commonNetBaseModel.description = "k线数据";
        } else if (_packetHead == SpeedConst.REQ_FORMALIZED_TREND) {
            value = DecodeData.decodeTrendLineData(readObj);
            // Routed by the wind code of the first trend point, so a null or empty result reaches
            // no one.
            if (value != null && value.size() > 0) {
                noticeOnceReceiver(value, ((TrendData) value.elementAt(0)).windCode, _packetHead);
            }
            commonNetBaseModel.description = "走势数据";
        } else if (_packetHead == SpeedConst.REQ_SECTOR_PAGED_RANKINGLIST) {
            value = DecodeData.decodeStockPriceData(readObj);
            noticeRankListReceiver(value, _packetHead);
            commonNetBaseModel.description = "板块排行数据";
        }
        else if(_packetHead==21){
            // Head 21 replies go to the rank-list queue. The logged description is chosen by the
            // runtime type of the decoded object.
            Object  reply= DecodeData.decodeRePuls(readObj);
            noticeRankListReceiver(reply, _packetHead);
            if(reply!=null) {
                if (reply instanceof NewTrendData) {
                    commonNetBaseModel.description = "QE走势数据";
                } else if (reply instanceof NewKLineData) {
                    commonNetBaseModel.description = "QE k线数据";
                }else{
                    commonNetBaseModel.description = "QE数据";
                }
            }
        }
        if (MainUIActivity.monitoringNetWork) {
            // Logs the size of the buffer that was decoded, which is the inflated buffer for
            // compressed packets.
            monitorNetWork(commonNetBaseModel, readObj.getBufferSize(), netCallType);
        }
    }

    /**
     * 当有数据包到达时
     *
     * @param data 数据包
     */
    @Override
    public void OnTcpProcessorReceived(byte[] data) {

        // Each packet starts with a uint32 length and a uint32 head, followed by the body. A zero
        // length drops the packet before the head is read.
        ReadPacketData readObj = new ReadPacketData(data);

        int _length = readObj.readUInt32();

        if (_length != 0) {

            int _packetHead = readObj.readUInt32();

            // The remaining bytes are zlib-inflated. The inflated buffer carries its own length
            // and head: the length is skipped and the inner head selects the decoder. An
            // IOException is logged and the packet dropped, but readObj is still closed.
            if (_packetHead == SpeedConst.FLAG_PACKET_COMPRESSED)//压缩包，需要解压
            {
                try {
                    byte[] bytes = ZipUtil.unZLib(readObj.toRemainBytes());//解压
                    ReadPacketData unzippedObj = new ReadPacketData(bytes);
                    unzippedObj.readUInt32();
                    _packetHead = unzippedObj.readUInt32();
                    analysisData(_packetHead, unzippedObj);

                    unzippedObj.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            } else {//未压缩
                analysisData(_packetHead, readObj);
            }
            readObj.close();

        }
    }

    /**
     * 通知字段订阅事件
     */
    private void noticeSubReceiver(Vector value, int _packetHead) {
        if (value != null) {
            // On an exception the receiver is removed and i is stepped back, so the receiver that
            // shifted into slot i is not skipped. For a head matching neither branch, no receiver
            // is called.
            for (int i = 0; i <= _subReceivers.size() - 1; i++) {
                ITcpDataReceiver receiver = (ITcpDataReceiver) _subReceivers.elementAt(i);
                try {
                    if (_packetHead == SpeedConst.REQUEST_PUSH_BACK) {
                        receiver.onSubDataRecived(value);
                    } else if (_packetHead == SpeedConst.REQ_MASKED_SUBUNSUB) {
                        receiver.onMaskDataReceived(value, _packetHead);
                    }
                } catch (Exception ex) {
                    _subReceivers.removeElementAt(i);
                    i--;

                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * 通知板块排行接收器，处理完成或出错的接收器被移除
     */
    private void noticeRankListReceiver(Object value, int _packetHead) {
        if (value != null) {
            // Uses removal with i-- in both success and failure paths to keep the index on the
            // next unvisited receiver; a receiver returning false stays queued.
            for (int i = 0; i <= _rankListReceivers.size() - 1; i++) {

                ITcpDataReceiver receiver = (ITcpDataReceiver) _rankListReceivers.elementAt(i);
                try {
                    boolean success = receiver.onMaskDataReceived(value, _packetHead);
                    if (success)//发送成功
                    {
                        _rankListReceivers.removeElementAt(i);
                        i--;
                    }
                } catch (Exception ex) {
                    _rankListReceivers.removeElementAt(i);
                    i--;

                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Notifies the receivers filed under key in _onceReceivers, dropping each one whose callback
     * returns true.
     */
    private void noticeOnceReceiver(Object value, String key, int _packetHead) {
        if (value != null) {
            Vector receivers = (Vector) _onceReceivers.get(key);
            if (receivers != null) {
                // Walks backwards so removing index i never shifts entries still to be visited. A
                // receiver that returns false or throws stays registered, and an emptied Vector
                // stays in the map.
                for (int i = receivers.size() - 1; i >= 0; i--) {
                    ITcpDataReceiver receiver = (ITcpDataReceiver) receivers.elementAt(i);

                    try {
                        boolean result = receiver.onMaskDataReceived(value, _packetHead);
                        if (result)
                            receivers.removeElementAt(i);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
            }
        }
    }

    public boolean isConnect() {

        // Both constructors set _tcpRequest, so the null branch covers only a failed construction
        // path.
        if (_tcpRequest == null) {

            return false;
        } else {
            return _tcpRequest.isConnect();
        }
    }

    public void notifyNetworkAvailable() {
        // Delegated as-is; any reconnect decision belongs to TcpRequest.
        _tcpRequest.notifyNetworkAvailable();
    }
}
