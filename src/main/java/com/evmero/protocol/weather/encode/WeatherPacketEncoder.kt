/*
 * Serializes a WeatherData object into a tagged byte stream and slices it into fixed 20-byte
 * frames. encodeWeatherData asks the shared byteListEncoder for each top-level field.
 * encode3HourList and encodeDayList build nested sections of per-entry blocks, and each section
 * and the whole body get a tag and a length in front. The finished stream is cut into 16-byte
 * chunks, and buildPacketFrame wraps each chunk with a four-byte header. The class keeps no state
 * beyond its constant tags, so calls don't affect each other.
 */
package com.evmero.protocol.weather.encode

import com.evmero.protocol.model.datas.weather.WeatherData
import com.evmero.protocol.model.datas.weather.WeatherEvery3Hour
import com.evmero.protocol.model.datas.weather.WeatherEveryDay
import com.evmero.protocol.util.Codecs
import com.evmero.protocol.util.DateUtil
import com.evmero.protocol.util.VpBleByteUtil
import java.util.LinkedList

class WeatherPacketEncoder {

    /**
     * Leads the assembled stream, ahead of the two body-length bytes; that length does not count
     * these three bytes.
     */
    private val frameHeaderTag = 0xf0.toByte()

    /**
     * Top-level section tags; each is paired with exactly one field or list in encodeWeatherData.
     */
    private val crcTag = 0xa1.toByte()
    private val cityNameTag = 0xa2.toByte()
    private val sourceTag = 0xa3.toByte()
    private val timeTag = 0xa4.toByte()
    private val every3HourListTag = 0xa5.toByte()
    private val everyDayListTag = 0xa6.toByte()

    /**
     * 0xb0 opens each three-hour block; 0xb1 to 0xb7 tag the fields inside it, in the order
     * encode3HourList writes them.
     */
    private val every3HourBlockTag = 0xb0.toByte()
    private val every3HourTimeTag = 0xb1.toByte()
    private val every3HourTempFTag = 0xb2.toByte()
    private val every3HourTempCTag = 0xb3.toByte()
    private val every3HourYellowLevelTag = 0xb4.toByte()
    private val every3HourWeatherStateTag = 0xb5.toByte()
    private val every3HourWindLevelTag = 0xb6.toByte()
    private val every3HourCanSeeWayTag = 0xb7.toByte()

    /**
     * Same scheme for daily blocks: 0xc0 opens a block, and 0xc1 to 0xc8 tag its fields in the
     * order encodeDayList writes them.
     */
    private val everyDayBlockTag = 0xc0.toByte()
    private val everyDayTimeTag = 0xc1.toByte()
    private val everyDayTempFRangeTag = 0xc2.toByte()
    private val everyDayTempCRangeTag = 0xc3.toByte()
    private val everyDayYellowLevelTag = 0xc4.toByte()
    private val everyDayWhiteWeatherStateTag = 0xc5.toByte()
    private val everyDayNightWeatherStateTag = 0xc6.toByte()
    private val everyDayWindLevelTag = 0xc7.toByte()
    private val everyDayCanSeeWayTag = 0xc8.toByte()

    /**
     * Returns the frames in send order, each 20 bytes long. The list is never empty, because the
     * header and length bytes alone make at least three bytes.
     */
    fun encodeWeatherData(weatherData: WeatherData): MutableList<ByteArray> {

        val listOfPackages = mutableListOf<ByteArray>()
        val everyCrc = Codecs.byteListEncoder.encodeInt(weatherData.crc, crcTag)

        val everyCity = Codecs.byteListEncoder.encodeString(weatherData.cityName, cityNameTag)

        val every3Source = Codecs.byteListEncoder.encodeByte(weatherData.source, sourceTag)
        val everyLoadTime = Codecs.byteListEncoder.encodeDateTime(weatherData.timeBean, timeTag)
        // An absent or empty list yields no bytes, so that whole section is left out of the body.
        val every3List = encode3HourList(weatherData.weatherEvery3HourList, every3HourListTag)
        val everyDayWeatherList = encodeDayList(weatherData.weatherEverdayList, everyDayListTag)


        val everyCrc16 = VpBleByteUtil.byte2HexForShow(everyCrc.toByteArray())
        val everyCity16 = VpBleByteUtil.byte2HexForShow(everyCity.toByteArray())
        val every3Source16 = VpBleByteUtil.byte2HexForShow(every3Source.toByteArray())
        val everyLoadTime16 = VpBleByteUtil.byte2HexForShow(everyLoadTime.toByteArray())
        val every3List16 = VpBleByteUtil.byte2HexForShow(every3List.toByteArray())
        val everyDayWeatherList16 = VpBleByteUtil.byte2HexForShow(everyDayWeatherList.toByteArray())

        // The order in the body differs from the order of computation: the daily list goes in
        // before the three-hour list.
        val bodyList = LinkedList<Byte>()
        bodyList.addAll(everyCrc)
        bodyList.addAll(everyCity)
        bodyList.addAll(every3Source)
        bodyList.addAll(everyLoadTime)
        bodyList.addAll(everyDayWeatherList)
        bodyList.addAll(every3List)

        // addFirst prepends, so after these three calls the stream reads header, loUint16 byte,
        // hiUint16 byte, body. The length counts the body only: a 300-byte body stores 300 in
        // these two bytes, and the total becomes 303.
        val dataLenShort = bodyList.size.toShort()
        bodyList.addFirst(VpBleByteUtil.hiUint16(dataLenShort))
        bodyList.addFirst(VpBleByteUtil.loUint16(dataLenShort))
        bodyList.addFirst(frameHeaderTag)

        //分包

        val sizeTotal = bodyList.size
        // Ceiling division into 16-byte payloads: a 40-byte stream gives 2 full chunks plus 8
        // bytes left over, so 3 frames.
        var nums = sizeTotal / 16
        val left = sizeTotal % 16
        if (left != 0) {
            nums++
        }
        if (nums > 0) {
            // Frame numbers start at 1, and buildPacketFrame relies on that to compute its read
            // offset.
            for (i in 1..nums) {
                listOfPackages.add(buildPacketFrame(i, nums, bodyList))
            }
        }
        return listOfPackages
    }


    /**
     * Builds the three-hour section: list tag, two length bytes, then one block for each kept
     * entry.
     */
    private fun encode3HourList(
        list: List<WeatherEvery3Hour?>?,
        listTag: Byte
    ): List<Byte> {
        // A null or empty input omits the section. A non-empty list whose entries are all skipped
        // still emits the tag with a zero length.
        if (list == null || list.isEmpty()) return emptyList()

        val every3HourEncodeList = LinkedList<Byte>()
        list.forEach {

            // A null entry contributes no bytes.
            val tempBodyList = it?.let { weatherEvery3Hour ->
                val weatherTime = weatherEvery3Hour.timeBean!!.dateAndClockForSleepSecond
                val nowDateTime = DateUtil.getNowDateAndClock()
                val minutesFromNow = DateUtil.minutesBetween(weatherTime, nowDateTime)
                //3小时范围
                if (minutesFromNow <= 180) {
                    weatherEvery3Hour.toString()
                    val everyTime = Codecs.byteListEncoder.encodeDateTime(weatherEvery3Hour.timeBean, every3HourTimeTag)
                    val everyFTemp = Codecs.byteListEncoder.encodeTemperature(weatherEvery3Hour.temperatureF, every3HourTempFTag)
                    val everyCTemp = Codecs.byteListEncoder.encodeTemperature(weatherEvery3Hour.temperatureC, every3HourTempCTag)
                    val yellowLevel = Codecs.byteListEncoder.encodeByte(weatherEvery3Hour.yellowLevel, every3HourYellowLevelTag)
                    val dayState = Codecs.byteListEncoder.encodeByte(weatherEvery3Hour.weatherState, every3HourWeatherStateTag)
                    val windDegree =
                        Codecs.byteListEncoder.encodeByte(
                            weatherEvery3Hour.windLevel,
                            every3HourWindLevelTag
                        )
                    // Visibility is scaled by 1000 and truncated, so canSeeWay 2.5 becomes 2500.
                    // The as Double cast succeeds only when the product is a Double.
                    val visibility = weatherEvery3Hour.canSeeWay * 1000
                    val visibilityDouble = visibility as Double
                    val encodeLen = Codecs.byteListEncoder.encodeInt(visibilityDouble.toInt(), every3HourCanSeeWayTag)

                    val everyDayEncodeList = LinkedList<Byte>()
                    everyDayEncodeList.addAll(everyTime)
                    everyDayEncodeList.addAll(everyFTemp)
                    everyDayEncodeList.addAll(everyCTemp)
                    everyDayEncodeList.addAll(yellowLevel)
                    everyDayEncodeList.addAll(dayState)
                    everyDayEncodeList.addAll(windDegree)
                    everyDayEncodeList.addAll(encodeLen)


                    // Only loUint16 of the size goes in front, so the size takes one byte. The
                    // block reads tag, size, fields, and the size counts the fields only.
                    everyDayEncodeList.addFirst(VpBleByteUtil.loUint16(everyDayEncodeList.size.toShort()))
                    everyDayEncodeList.addFirst(every3HourBlockTag)

                    everyDayEncodeList
                } else {
                    listOf<Byte>()
                }
            } ?: listOf()
            it.toString()
            VpBleByteUtil.byte2HexForShow(tempBodyList.toByteArray())

            every3HourEncodeList.addAll(tempBodyList)

        }
        // The section length covers all kept blocks, including their own tag and size bytes. It
        // does not count the three header bytes added below.
        val every3HourListLenShort = every3HourEncodeList.size.toShort()
        every3HourEncodeList.addFirst(VpBleByteUtil.hiUint16(every3HourListLenShort))
        every3HourEncodeList.addFirst(VpBleByteUtil.loUint16(every3HourListLenShort))
        every3HourEncodeList.addFirst(listTag)
        return every3HourEncodeList

    }


    /**
     * Builds the daily section with the same layout as encode3HourList. Entries for which
     * daysBetween from today comes out negative are skipped.
     */
    private fun encodeDayList(list: MutableList<WeatherEveryDay>?, listTag: Byte): List<Byte> {
        if (list == null || list.isEmpty()) return emptyList()

        val everyDayEncodeList = LinkedList<Byte>()
        list.forEach {

            // Every entry needs a non-null timeBean, or !! throws before the skip test runs.
            val duration = DateUtil.daysBetween(DateUtil.getTodayDate(), it.timeBean!!.dateForDb)
            val tempBodyList = if (duration < 0) {
                listOf<Byte>()
            } else {
                it.toString()
                val everyTime = Codecs.byteListEncoder.encodeDate(it.timeBean, everyDayTimeTag)
                // Each range gets the maximum first, then the minimum.
                val everyFTemp = Codecs.byteListEncoder.encodeTemperatureRange(it.temperatureMaxF, it.temperatureMinF, everyDayTempFRangeTag)
                val everyCTemp = Codecs.byteListEncoder.encodeTemperatureRange(it.temperatureMaxC, it.temperatureMinC, everyDayTempCRangeTag)
                val yellowLevel = Codecs.byteListEncoder.encodeByte(it.yellowLevel, everyDayYellowLevelTag)
                val dayState = Codecs.byteListEncoder.encodeByte(it.weatherStateWhiteDay, everyDayWhiteWeatherStateTag)
                val nightState = Codecs.byteListEncoder.encodeByte(it.weatherStateNightDay, everyDayNightWeatherStateTag)
                val windDegree =
                    Codecs.byteListEncoder.encodeByte(
                        it.windLevel,
                        everyDayWindLevelTag
                    )
                // Same scaling as the three-hour blocks: 1.2 becomes 1200.
                val visibility = it.canSeeWay * 1000
                val visibilityDouble = visibility as Double
                val encodeLen = Codecs.byteListEncoder.encodeInt(visibilityDouble.toInt(), everyDayCanSeeWayTag)

                val everyDayEncodeList = LinkedList<Byte>()
                everyDayEncodeList.addAll(everyTime)
                everyDayEncodeList.addAll(everyFTemp)
                everyDayEncodeList.addAll(everyCTemp)
                everyDayEncodeList.addAll(yellowLevel)
                everyDayEncodeList.addAll(dayState)
                everyDayEncodeList.addAll(nightState)
                everyDayEncodeList.addAll(windDegree)
                everyDayEncodeList.addAll(encodeLen)

                // As with the three-hour blocks, the size takes one byte and counts the fields
                // only, not the tag or the size byte itself.
                everyDayEncodeList.addFirst(VpBleByteUtil.loUint16(everyDayEncodeList.size.toShort()))
                everyDayEncodeList.addFirst(everyDayBlockTag)
                everyDayEncodeList
            }
            it.toString()
            VpBleByteUtil.byte2HexForShow(tempBodyList.toByteArray())
            everyDayEncodeList.addAll(tempBodyList)
        }
        // Skipped days add nothing, so a list with only past days still produces the tag and a
        // zero length.
        val everyDayListLenShort = everyDayEncodeList.size.toShort()
        everyDayEncodeList.addFirst(VpBleByteUtil.hiUint16(everyDayListLenShort))
        everyDayEncodeList.addFirst(VpBleByteUtil.loUint16(everyDayListLenShort))
        everyDayEncodeList.addFirst(listTag)
        return everyDayEncodeList

    }

    companion object {

        /**
         * Lays out one 20-byte frame: two fixed bytes, one byte for the total count, one byte for
         * the frame number, then up to 16 payload bytes starting at offset (frameNo - 1) * 16.
         */
        private fun buildPacketFrame(
            frameNo: Int,
            totalNums: Int,
            allPackageList: MutableList<Byte>
        ): ByteArray {
            // A new ByteArray is zero-filled, so a short final frame ends in zero padding.
            val bytes = ByteArray(20)
            bytes[0] = 0xc8.toByte()
            bytes[1] = 0x04
            // Only the loUint16 byte of each count is stored.
            bytes[2] = VpBleByteUtil.loUint16(totalNums.toShort())
            bytes[3] = VpBleByteUtil.loUint16(frameNo.toShort())

            for (i in 0..15) {
                // Frame 3 reads positions 32 to 47. Once the index passes the end of the list, the
                // method returns early and the unused slots stay zero.
                val subscriptIndex = (frameNo - 1) * 16 + i
                if (subscriptIndex < allPackageList.size) {
                    bytes[i + 4] = allPackageList[subscriptIndex]
                } else {
                    return bytes
                }
            }
            return bytes
        }

    }
}
