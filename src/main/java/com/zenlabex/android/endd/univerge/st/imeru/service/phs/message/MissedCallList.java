/*
 * Decodes a missed-call payload into MissedCall objects held in an internal list. parseList reads
 * an entry count and then calls parseEntry once per entry, each call returning the offset just
 * past the entry it consumed. Which optional fields an entry carries depends on the static
 * PhsCommands.lastCode, so a status packet should be parsed first.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.phs.message;

import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 *
 * 不在着信情報リスト
 * Missed CallLog Data
 *
 */
public class MissedCallList {

    Logger logger = Logger.getInstance("PhsController");

    private List<MissedCall> missedCalls = new ArrayList<>();




    /**
     * コンストラクタ
     * 不在着信リストを作る
     */
    public MissedCallList(){
    }

    /**
     * 不在着信情報取得
     * @return List 不在着信読み出しリスト
     */
    public List<MissedCall> getMissedCalls(){
        // Returns the live list, not a copy, so changes made by a caller change this object.
        return missedCalls;
    }

    /**
     * 不在着信件数取得
     * @return missedCallCount 不在着信件数
     */
    public int missedCallCount(){
        return missedCalls.size();
    }

    /**
     * リスト解析
     * @param buff
     * @return
     */
    int parseList(byte[] buff){

        // The first byte is an unsigned entry count. A buffer holding a single zero byte yields an
        // empty list and returns 0, while an empty buffer returns -1.
        if(buff.length > 0){

            int ep = buff[0] & 0xFF;

            int pos = 1;

            for(int ix = 0; ix < ep; ix ++){

                MissedCall call = new MissedCall();

                pos = parseEntry(call, buff, pos);

                // Entries decoded before a failing one stay in the list even though -1 is
                // returned, and a second parseList call appends to the same list.
                if(pos > 0){

                    missedCalls.add(call);

                }else{

                    return -1;
                }
            }

            return 0;
        }else{

            return -1;
        }
    }

    /**
     * 個別情報解析
     * @param call
     * @param buff
     * @param pos
     * @return
     */
    int parseEntry(MissedCall call, byte[] buff, int pos){

        int dataLength;

        // Each text field is a length byte followed by that many bytes. For example, a length of 3
        // read at offset 1 makes the text span offsets 2 to 4 and leaves pos at 5.
        if(buff.length > pos){

            dataLength = buff[pos] & 0xFF;

            pos++;

            // A null from decodeString, called here with the limit 32, aborts the entry with -1.
            if(
                    (call.number = BtComsCalledInfo.decodeString(buff, pos, dataLength, 32)) == null
                    ){

                return -1;
            }

            pos += dataLength;

        }else{
            return -1;
        }

        if(buff.length > pos){

            dataLength = buff[pos] & 0xFF;

            pos++;

            if((call.subNumber = BtComsCalledInfo.decodeString(buff, pos, dataLength, 32)) == null){

                return -1;
            }

            pos += dataLength;

        }else{

            return -1;
        }

        if(buff.length > pos){

            call.pi = buff[pos] & 0xFF;

            pos++;

        }else{

            return -1;
        }

        // The seven timestamp bytes are a big-endian two-byte year followed by month, day, hour,
        // minute and second. Year bytes 0x01 0x02 give 1*256+2 = 258.
        if(buff.length >= pos + 7){

            final byte[] dateBuffer = Arrays.copyOfRange(buff, pos, pos + 7);

            pos += 7;

            call.year = ((dateBuffer[0] & 0xFF) << 8) + (dateBuffer[1] & 0xFF);

            call.month = dateBuffer[2] & 0xFF;

            call.day = dateBuffer[3] & 0xFF;

            call.hour = dateBuffer[4] & 0xFF;

            call.minute = dateBuffer[5] & 0xFF;

            call.second = dateBuffer[6] & 0xFF;

        }else{

            return -1;
        }

        // The info text is present only when the status code is above 0x0A. Unlike the number
        // fields, a failed decode here becomes an empty string instead of an error.
        if(PhsCommands.lastCode > 0x0A){

            if(buff.length > pos){

                dataLength = buff[pos] & 0xFF;

                pos++;

                if((call.info = BtComsCalledInfo.decodeString(buff, pos, dataLength, 80)) == null){

                    call.info = "";
                }

                pos += dataLength;

            }else{

                return -1;
            }
        }

        // Above 0x0C, two single bytes follow. A code of 0x0B therefore reads the info text but
        // not these two bytes.
        if(PhsCommands.getLastCode() > 0x0C){

            if(buff.length > pos){

                call.calledKind = buff[pos] & 0xFF;

                pos++;

            }else{

                return -1;
            }

            if(buff.length > pos){

                call.callKind = buff[pos] & 0xFF;

                pos++;

            }else{

                return -1;
            }
        }

        logger.trace("BtMissedCalledInfo" + " CalledNo:" + call.number + " CalledSub:" + call.subNumber + " Pi:" + call.pi + " Date:"
                + call.year + "/" + call.month + "/" + call.day + " " + call.hour + ":" + call.minute + ":" + call.second
                + " Display:" + call.info + " Cs:" + call.calledKind + " Signal:" + call.callKind);

        // The next entry starts at this offset.
        return pos;
    }
}
