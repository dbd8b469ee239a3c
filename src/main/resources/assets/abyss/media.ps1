# Abyss music helper, started by MediaBridge: reports the Windows media session ("now playing") as one JSON line
# per change and runs the transport commands read from standard input (toggle, next, prev, restart).
# Arguments: the folder album art is saved into (as <cover>.png), and 1 to follow only Spotify, 0 the current session.
param([string]$Dir, [string]$OnlySpotify = "0")

$ErrorActionPreference = "Stop"
[Console]::OutputEncoding = New-Object System.Text.UTF8Encoding $false
Add-Type -AssemblyName System.Runtime.WindowsRuntime, System.Drawing
$Manager = [Windows.Media.Control.GlobalSystemMediaTransportControlsSessionManager, Windows.Media.Control, ContentType = WindowsRuntime]
$Status = [Windows.Media.Control.GlobalSystemMediaTransportControlsSessionPlaybackStatus, Windows.Media.Control, ContentType = WindowsRuntime]
$Props = [Windows.Media.Control.GlobalSystemMediaTransportControlsSessionMediaProperties, Windows.Media.Control, ContentType = WindowsRuntime]
$Reader = [Windows.Storage.Streams.DataReader, Windows.Storage.Streams, ContentType = WindowsRuntime]
$Stream = [Windows.Storage.Streams.IRandomAccessStreamWithContentType, Windows.Storage.Streams, ContentType = WindowsRuntime]

# WinRT async operations are awaited through the .NET bridge's AsTask(IAsyncOperation<T>).
$AsTask = [System.WindowsRuntimeSystemExtensions].GetMethods() | Where-Object {
    $_.Name -eq "AsTask" -and $_.GetParameters().Count -eq 1 -and $_.GetParameters()[0].ParameterType.Name -eq 'IAsyncOperation`1'
} | Select-Object -First 1

function Await($Operation, [Type]$Type) {
    $task = $AsTask.MakeGenericMethod($Type).Invoke($null, @($Operation))
    [void]$task.Wait(-1)
    $task.Result
}

$Sessions = Await ($Manager::RequestAsync()) $Manager

function Get-Session {
    if ($OnlySpotify -eq "1") {
        return $Sessions.GetSessions() | Where-Object { $_.SourceAppUserModelId -like "*Spotify*" } | Select-Object -First 1
    }
    $Sessions.GetCurrentSession()
}

# The thumbnail is read whole and saved as PNG, whatever format the player hands over.
function Save-Cover($Thumbnail, [string]$Path) {
    $s = Await ($Thumbnail.OpenReadAsync()) $Stream
    $r = $Reader::new($s.GetInputStreamAt(0))
    [void](Await ($r.LoadAsync([uint32]$s.Size)) ([uint32]))
    $bytes = New-Object byte[] ([int]$s.Size)
    $r.ReadBytes($bytes)
    $r.Dispose()
    $s.Dispose()
    $image = [System.Drawing.Image]::FromStream((New-Object System.IO.MemoryStream (, $bytes)))
    $image.Save($Path, [System.Drawing.Imaging.ImageFormat]::Png)
    $image.Dispose()
}

$Track = ""
$Saved = 0
$Cover = 0

# The report, and in $script:Stamp what marks a change: everything but the position, which moves on by itself,
# plus the moment the player last updated its timeline (a seek, a pause, a new track).
function Get-Report {
    $session = Get-Session
    if ($null -eq $session) {
        $script:Stamp = "none"
        return [ordered]@{ active = $false }
    }
    $p = Await ($session.TryGetMediaPropertiesAsync()) $Props
    $playing = $session.GetPlaybackInfo().PlaybackStatus -eq $Status::Playing
    if ("$($p.Artist)|$($p.Title)" -ne $script:Track) {
        $script:Track = "$($p.Artist)|$($p.Title)"
        $script:Cover = 0
        if ($null -ne $p.Thumbnail) {
            try {
                Save-Cover $p.Thumbnail (Join-Path $Dir "$($script:Saved + 1).png")
                $script:Saved++
                $script:Cover = $script:Saved
            } catch {
            }
        }
    }
    $report = [ordered]@{ active = $true; title = $p.Title; artist = $p.Artist; playing = $playing }
    $t = $session.GetTimelineProperties()
    $duration = ($t.EndTime - $t.StartTime).TotalSeconds
    # Sessions without a timeline (some browsers) leave position and duration out.
    if ($duration -gt 0) {
        $position = ($t.Position - $t.StartTime).TotalSeconds
        if ($playing) { $position += ([DateTimeOffset]::Now - $t.LastUpdatedTime).TotalSeconds }
        $report.position = [Math]::Round([Math]::Min($position, $duration), 2)
        $report.duration = [Math]::Round($duration, 2)
    }
    $report.cover = $script:Cover
    $script:Stamp = "$($script:Track)|$playing|$duration|$($script:Cover)|$($t.LastUpdatedTime.Ticks)"
    $report
}

function Send-Command([string]$Command) {
    $session = Get-Session
    if ($null -eq $session) { return }
    switch ($Command) {
        "toggle" { [void](Await ($session.TryTogglePlayPauseAsync()) ([bool])) }
        "next" { [void](Await ($session.TrySkipNextAsync()) ([bool])) }
        "prev" { [void](Await ($session.TrySkipPreviousAsync()) ([bool])) }
        "restart" { [void](Await ($session.TryChangePlaybackPositionAsync(0)) ([bool])) }
    }
}

# Standard input is read without blocking the poll; its end (the mod closing it) stops the helper.
$In = New-Object System.IO.StreamReader ([Console]::OpenStandardInput())
$Line = $In.ReadLineAsync()
$Last = ""
while ($true) {
    try {
        while ($Line.IsCompleted) {
            if ($null -eq $Line.Result) { exit 0 }
            Send-Command $Line.Result.Trim()
            $Line = $In.ReadLineAsync()
        }
        $report = Get-Report
        if ($Stamp -ne $Last) {
            $Last = $Stamp
            [Console]::Out.WriteLine(($report | ConvertTo-Json -Compress))
            [Console]::Out.Flush()
        }
    } catch {
        # A session that went away mid-call is looked up again on the next poll.
    }
    Start-Sleep -Milliseconds 250
}
